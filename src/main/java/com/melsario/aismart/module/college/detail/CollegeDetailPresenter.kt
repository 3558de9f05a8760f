/*
 * Loads college detail and enrollment guide data by id and reports the results to the view. Both
 * methods follow one pattern: compose with SchedulerUtils.ioToMain and hide loading on every
 * outcome. Status 1 goes to the matching success callback, -1 produces no message, and any other
 * status shows the server message. The subscription is then passed to addDisposable.
 */
package com.melsario.aismart.module.college.detail

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class CollegeDetailPresenter : BasePresenter<CollegeDetailContract.Model, CollegeDetailContract.View>(), CollegeDetailContract.Presenter {
    override fun createModel(): CollegeDetailContract.Model {
        return CollegeDetailModel()
    }

    override fun selectUniversityDetailBy(id: Int) {
        val disposable = mModel?.selectUniversityDetailBy(id)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    mView?.hideLoading()
                    if (it.status == 1) {
                        mView?.selectUniversityDetailBySuccess(it)
                    } else if (it.status != -1) {
                        mView?.showDefaultMsg(it.message)
                    }
                }, {
                    mView?.hideLoading()
                    // Errors never reach a success callback; only the text from ExceptionHandle is
                    // shown.
                    mView?.showDefaultMsg(ExceptionHandle.handleException(it))
                })
        addDisposable(disposable)
    }

    override fun selectEnrollmentGuideVoBy(id: Int) {
        val disposable = mModel?.selectEnrollmentGuideVoBy(id)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    mView?.hideLoading()
                    if (it.status == 1) {
                        mView?.selectEnrollmentGuideVoBySuccess(it)
                    } else if (it.status != -1) {
                        mView?.showDefaultMsg(it.message)
                    }
                }, {
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(it))
                })
        addDisposable(disposable)
    }
}
