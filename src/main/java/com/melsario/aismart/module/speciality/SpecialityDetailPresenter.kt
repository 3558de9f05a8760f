/*
 * Presents the speciality detail screen by subscribing to Model Observables and routing their
 * results to the View. Each request moves from the IO thread to the main thread, and every outcome
 * hides loading first. A status of 1 goes to the success callback, any other status shows the
 * server message, and a stream error shows the text from ExceptionHandle. Each subscription is
 * handed to addDisposable.
 */
package com.melsario.aismart.module.speciality

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityCompareList
import com.melsario.aismart.bean.SpecialityDetail
import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class SpecialityDetailPresenter : BasePresenter<SpecialityDetailContract.Model?, SpecialityDetailContract.View?>(), SpecialityDetailContract.Presenter {
    override fun createModel(): SpecialityDetailContract.Model? {
        return SpecialityDetailModel()
    }

    override fun findSpecialityDetail(id: Int) {
        // When mModel is null the whole chain yields null, no request is made, and null is passed
        // to addDisposable.
        val mDisposable = mModel?.findSpecialityDetail(id)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe(
                { bean: BaseBean<SpecialityDetail> ->
                    mView?.hideLoading()
                    // Only status 1 counts as success; -1 and every other status take the message
                    // path with identical handling.
                    if (bean.status == 1) {
                        mView?.findSpecialityDetailSuccess(bean)
                    } else if (bean.status == -1) {
                        mView?.showDefaultMsg(bean.message)
                    } else {
                        mView?.showDefaultMsg(bean.message)
                    }
                },
           { e ->
                mView?.hideLoading()
                // Transport and parsing failures end here, so the View never receives a success
                // callback for this request.
                mView?.showDefaultMsg(ExceptionHandle.handleException(e))

            })
        addDisposable(mDisposable)
    }

    override fun specialityCompareList(map: Map<String, Any>) {
        // Follows the same chain as findSpecialityDetail, differing only in the Model call and the
        // success callback.
        val mDisposable = mModel?.specialityCompareList(map)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe(
                { bean: BaseBean<SpecialityCompareList> ->
                    mView?.hideLoading()
                    if (bean.status == 1) {
                        mView?.specialityCompareListSuccess(bean)
                    } else if (bean.status == -1) {
                        mView?.showDefaultMsg(bean.message)
                    } else {
                        mView?.showDefaultMsg(bean.message)
                    }
                },
                { e ->
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(e))

                })
        addDisposable(mDisposable)
    }


}
