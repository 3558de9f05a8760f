/*
 * Subscribes to the model's ranking observable through SchedulerUtils.ioToMain and routes each
 * response or error to the view. Every outcome hides the loading indicator before anything else
 * happens.
 */
package com.melsario.aismart.module.specialityranking

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class SpecialityRankingPresenter : BasePresenter<SpecialityRankingContract.Model, SpecialityRankingContract.View>(), SpecialityRankingContract.Presenter {
    override fun createModel(): SpecialityRankingContract.Model = SpecialityRankingModel()

    override fun specialityRanking(
        map: Map<String, Any>
        ) {
        // mModel and mView are nullable: with no model the chain is skipped entirely, and with no
        // view the callbacks do nothing.
        addDisposable(mModel?.specialityRanking(map)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe(
                { data ->
                    mView?.hideLoading()
                    // Status 1 is success; -1 is dropped silently and any other status shows the
                    // server message. Only status 1 reaches the view, and errors also call
                    // hideLoading.
                    if (data.status == 1) {
                        mView?.specialityRankingSuccess(data)
                    } else if (data.status != -1) {
                        mView?.showDefaultMsg(data.message)
                    }

                }, { error ->
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(error))
                }
            ))
    }


}
