/*
 * Presenter that requests the province list, switches to the main thread and hides loading before
 * choosing a view callback from the response status. Network errors only show a message.
 */
package com.melsario.aismart.module.recruitplan

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class RecrultPlanPresenter :BasePresenter<RecrultPlanContract.Model,RecrultPlanContract.View>(),RecrultPlanContract.Presenter{
    override fun createModel(): RecrultPlanContract.Model {
        return RecrultPlanModel()
    }



    override fun selectProvince() {
        addDisposable(mModel?.selectProvince()?.compose(SchedulerUtils.ioToMain())?.subscribe({
            mView?.hideLoading()
            // For example, status 1 delivers the list, -1 calls tokenFailed, and 0 or 2 passes the
            // server message to selectProvinceFailed.
            when(it.status){
                1->{
                    mView?.selectProvinceSuccess(it)
                }
                -1->{
                    mView?.tokenFailed()
                }
                else->{
                    mView?.selectProvinceFailed(it.message)
                }
            }
        },{
            mView?.hideLoading()
            mView?.showDefaultMsg(ExceptionHandle.handleException(it))
        }))
    }
}
