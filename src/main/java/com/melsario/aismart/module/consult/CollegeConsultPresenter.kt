/*
 * Runs the reference query through the model with SchedulerUtils.ioToMain and routes the result to
 * the view. The loading indicator is hidden on every reply and on every error. Errors become a
 * message via ExceptionHandle, and the subscription is registered with addDisposable.
 */
package com.melsario.aismart.module.consult

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class CollegeConsultPresenter : BasePresenter<CollegeConsultContract.Model, CollegeConsultContract.View>(), CollegeConsultContract.Presenter {

    override fun createModel(): CollegeConsultContract.Model? {
        return CollegeConsultModel()
    }

    override fun selectuniversityReference(map: Map<String,Any>) {
        val disposable = mModel?.selectuniversityReference(map)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe(
                { collect ->
                    mView?.hideLoading()
                    // Status 1 is handed to the view, -1 is dropped without a message, and any
                    // other status shows the reply's message.
                    if (collect.status == 1) {
                        mView?.selectuniversityReferenceSuccess(collect)
                    } else if (collect.status == -1) {
                        return@subscribe
                    } else {
                        mView?.showDefaultMsg(collect.message)
                    }
                },
                { error ->
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(error))
                }
            )
        addDisposable(disposable)
    }

}
