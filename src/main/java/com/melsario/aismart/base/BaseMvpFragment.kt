/*
 * Ties a presenter to a fragment. initView(view) creates and attaches it, and onDestroyView
 * detaches and clears it, so the presenter lives only as long as the fragment's view. Loading uses
 * YUtils on the host activity, and the message and error callbacks have empty bodies.
 */
package com.melsario.aismart.base

import android.view.View

import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import com.yechaoa.yutilskt.YUtils

abstract class BaseMvpFragment<V : IView, P : IPresenter<V>> : BaseFragment(), IView {

    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P?

    override fun initView(view: View) {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mPresenter?.detachView()
        mPresenter = null
    }

    override fun showMsg(msg: String) {

    }

    override fun showDefaultMsg(msg: String) {

    }

    override fun showLoading() {
        // When the fragment has no activity, activity is null and no loading dialog is shown.
        activity?.let { YUtils.showLoading(it, "") }
    }

    override fun hideLoading() {
        YUtils.hideLoading()
    }

    override fun showError(errorMsg: String) {

    }

}
