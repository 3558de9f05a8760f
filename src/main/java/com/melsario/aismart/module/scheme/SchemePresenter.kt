/*
 * Sends scheme list, detail and delete requests from the view to the model, then hands each reply
 * back to the view. All three request methods follow one path: the model's observable is composed
 * with SchedulerUtils.ioToMain, subscribed to, and the subscription is passed to addDisposable. On
 * every reply or error, the loading indicator is hidden first.
 */
package com.melsario.aismart.module.scheme

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class SchemePresenter : BasePresenter<SchemeContract.Model, SchemeContract.View>(), SchemeContract.Presenter {

    override fun selectScheme(map: Map<String, Any>) {
        val disposable = mModel?.selectScheme(map)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({ bean ->
                    mView?.hideLoading()
                    // Status 1 goes to the success callback, -1 gets no further callback, and any
                    // other status shows bean.message; a reply with status 0, for example, lands
                    // in else.
                    when (bean.status) {
                        1 -> mView?.selectSchemeSuccess(bean)
                        -1 -> {
                        }
                        else -> mView?.showDefaultMsg(bean.message)
                    }
                }, { throwable ->
                    mView?.hideLoading()
                    // Errors are turned into display text by ExceptionHandle.handleException
                    // before they are shown.
                    mView?.showDefaultMsg(ExceptionHandle.handleException(throwable))
                })
        // If mModel is null, the safe-call chain yields null, and that null is what gets passed
        // here.
        addDisposable(disposable)
    }

    override fun selectSchemeDetail(id: String) {
        val disposable = mModel?.selectSchemeDetail(id)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({ bean ->
                    mView?.hideLoading()
                    when (bean.status) {
                        1 -> mView?.selectSchemeDetailSuccess(bean)
                        -1 -> {
                        }
                        else -> mView?.showDefaultMsg(bean.message)
                    }
                }, { throwable ->
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(throwable))
                })
        addDisposable(disposable)
    }

    override fun deleteScheme(ids: ArrayList<String>) {
        val disposable = mModel?.deleteScheme(ids)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({ bean ->
                    mView?.hideLoading()
                    when (bean.status) {
                        1 -> mView?.deleteSchemeSuccess(bean)
                        -1 -> {
                        }
                        else -> mView?.showDefaultMsg(bean.message)
                    }
                }, { throwable ->
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(throwable))
                })
        addDisposable(disposable)
    }

    /**
     * SchemeModel is the concrete model this presenter uses.
     */
    override fun createModel(): SchemeContract.Model {
        return SchemeModel()
    }
}
