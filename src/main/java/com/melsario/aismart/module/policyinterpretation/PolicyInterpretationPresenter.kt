/*
 * Presenter that loads paged policy-interpretation results and single entries through the model,
 * moves each request from IO to the main thread with ioToMain, and passes the outcome to the view.
 * Each subscription goes through addDisposable so BasePresenter can dispose it. A list request
 * ends at either policyInterpretationSuccess or policyInterpretationError. A detail request shows
 * a message on failure and has no failure callback.
 */
package com.melsario.aismart.module.policyinterpretation

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class PolicyInterpretationPresenter: BasePresenter<PolicyInterpretationContract.Model, PolicyInterpretationContract.View>(),PolicyInterpretationContract.Presenter{

    override fun createModel(): PolicyInterpretationContract.Model {
        return PolicyInterpretationModel()
    }

    /**
     * The search word and paging values go to the model unchanged, so page numbering follows
     * whatever the server expects.
     */
    override fun policyInterpretation(word: String,pageSize:Int,pageNum:Int) {
        addDisposable(mModel?.policyInterpretation(word,pageSize,pageNum)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({
                mView?.hideLoading()
                // Status 1 is success; status -1 produces no message here, while any other status
                // shows the server's message. Every failure reaches policyInterpretationError.
                if(it.status ==1){
                    mView?.policyInterpretationSuccess(it)
                }else if (it.status!=-1){
                    mView?.showDefaultMsg(it.message)
                }
                if (it.status != 1) mView?.policyInterpretationError()
            },{

                // ExceptionHandle.handleException turns the thrown error into the text shown to
                // the user.
                mView?.showDefaultMsg(ExceptionHandle.handleException(it))
                mView?.policyInterpretationError()
            }))
    }

    /**
     * Unlike the list call, status -1 here is dropped without telling the view.
     */
    override fun policyInterpretationDetail(id: Int) {
        addDisposable(mModel?.policyInterpretationDetail(id)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({
                mView?.hideLoading()
                if(it.status ==1){
                    mView?.policyInterpretationDetailSuccess(it)
                }else if (it.status!=-1){
                    mView?.showDefaultMsg(it.message)
                }
            },{
                mView?.showDefaultMsg(ExceptionHandle.handleException(it))
            }))
    }
}
