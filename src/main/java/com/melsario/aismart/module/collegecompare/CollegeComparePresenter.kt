/*
 * Runs the comparison request: it takes the model's Observable, switches threads through
 * SchedulerUtils.ioToMain and reports the outcome to the view, hiding loading first in every case.
 */
package com.melsario.aismart.module.collegecompare

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

/**
 * 高校对比
 */
class CollegeComparePresenter : BasePresenter<CollegeCompareContract.Model, CollegeCompareContract.View>(), CollegeCompareContract.Presenter {
    override fun createModel(): CollegeCompareContract.Model? = CollegeCompareModel()

    /**
     * 高校对比
     */
    override fun universityCompare(map: Map<String, Any>) {
        // The subscription is registered through addDisposable; with no model, nothing is
        // requested.
        val subscribe = mModel?.universityCompare(map)?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    mView?.hideLoading()
                    // Status 1 is success; -1 only hides loading; any other status shows its
                    // message and passes it to universityCompareError, the same as a thrown error
                    // turned into text by ExceptionHandle.
                    if (it.status == 1) {
                        mView?.universityCompareSuccess(it)
                    } else if (it.status == -1) {
                    } else {
                        mView?.showDefaultMsg(it.message)
                        mView?.universityCompareError(it.message)
                    }
                }, {
                    mView?.hideLoading()
                    val msg = ExceptionHandle.handleException(it)
                    mView?.showDefaultMsg(msg)
                    mView?.universityCompareError(msg)
                })
        addDisposable(subscribe)
    }
}
