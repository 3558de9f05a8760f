/*
 * Runs each home request by subscribing to the model's Observable and then sorting the BaseBean by
 * status. Status 1 goes to the matching success callback, -1 is handled separately, and any other
 * status is shown as a message. Transport errors are turned into text by ExceptionHandle. Every
 * subscription is handed to addDisposable, so it is tracked with the presenter's other work, and
 * each view call goes through mView?, so it does nothing when no view is attached.
 */
package com.melsario.aismart.module.home

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class HomePresenter : BasePresenter<HomeContract.Model, HomeContract.View>(), HomeContract.Presenter {
    override fun createModel(): HomeContract.Model? {
        return HomeModel()
    }

    override fun selectDcustomer() {
        // If mModel is null the safe calls short-circuit, no request is made, and null is passed
        // to addDisposable.
        val disposable = mModel?.selectDcustomer()
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({
                // Loading is hidden before branching, so the indicator goes away whatever the
                // status turns out to be.
                mView?.hideLoading()
                if (it.status == 1) {
                    mView?.selectDcustomerSuccess(it)
                } else if (it.status == -1) {
                    mView?.tokenFailed()
                } else {
                    mView?.selectDcustomerFailed(it.message)
                }
            }, {
                // On a transport error loading is hidden here, like the other two requests.
                mView?.hideLoading()
                // handleException turns the Throwable into the message that the view shows.
                mView?.showDefaultMsg(ExceptionHandle.handleException(it))
            })
        addDisposable(disposable)
    }

    override fun selectCWB(schemeId: String) {
        val disposable = mModel?.selectCWB(schemeId)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({
                mView?.hideLoading()
                if (it.status == 1) {
                    mView?.selectCWBSuccess(it)
                } else if (it.status == -1) {

                } else {
                    mView?.showDefaultMsg(it.message)
                }
            }, {
                mView?.hideLoading()
                mView?.showDefaultMsg(ExceptionHandle.handleException(it))
            })
        addDisposable(disposable)
    }

    override fun getTimeSetting() {
        val disposable = mModel?.getTimeSetting()
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({
                mView?.hideLoading()
                if (it.status == 1) {
                    mView?.getTimeSettingSuccess(it)
                } else if (it.status == -1) {

                } else {
                    // A null message falls back to a fixed default text, whereas selectCWB passes
                    // the message through unchanged.
                    mView?.showDefaultMsg(it.message ?: "请求出错")
                }
            }, {
                mView?.hideLoading()
                mView?.showDefaultMsg(ExceptionHandle.handleException(it))
            })
        addDisposable(disposable)
    }
}
