/*
 * Ties a presenter to an activity-based screen. initView, which BaseActivity.onCreate calls after
 * setContentView, creates the presenter and attaches this view. onDestroy detaches it and drops
 * the reference. The IView callbacks show a loading dialog through YUtils and show messages and
 * errors as Toasty toasts.
 */
package com.melsario.aismart.base

import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

abstract class BaseMvpActivity<V : IView, P : IPresenter<V>> : BaseActivity(), IView {

    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P?

    override fun initView() {
        // Subclasses that override initView must call super, or mPresenter stays null.
        mPresenter = createPresenter()

        // This cast is unchecked, so the subclass must itself implement V.
        mPresenter?.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter?.detachView()
        // The reference is nulled so calls after destruction go nowhere through the ?. operator.
        mPresenter = null
    }

    override fun showLoading() {
        YUtils.showLoading(this, "")
    }

    override fun hideLoading() {
        YUtils.hideLoading()
    }

    override fun showError(errorMsg: String) {
        Toasty.normal(applicationContext, errorMsg).show()
    }

    override fun showDefaultMsg(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    override fun showMsg(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

}
