/*
 * Drives the college list screen: each request method fetches data, branches on the response
 * status and forwards the outcome to the view. Three requests go through mModel, pass through
 * SchedulerUtils.ioToMain and hand their subscription to addDisposable. selectProvince instead
 * calls RetrofitService.apiService directly. In the model-backed calls, status 1 means success, -1
 * produces no view call, and any other status shows the server message. Every view call uses
 * mView?, so when the view is null the result is dropped.
 */
package com.melsario.aismart.module.college

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CollegePresenter : BasePresenter<CollegeContract.Model, CollegeContract.View>(), CollegeContract.Presenter {

    override fun createModel(): CollegeContract.Model {
        return CollegeModel()
    }

    override fun getCollegeList(map: Map<String, Any>) {
        // If mModel is null, the whole chain evaluates to null and no request is made. That null
        // is still passed to addDisposable.
        val disposable = mModel?.getCollegeList(map)
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    if (it.status == 1) {
                        mView?.getCollegeListSuccess(it)
                    } else if (it.status != -1) {
                        mView?.showDefaultMsg(it.message)
                        mView?.getCollegeError(it.message)
                    }
                }, {
                    // Any stream error is turned into a message by ExceptionHandle and reported
                    // the same way as a non-success status.
                    val msg = ExceptionHandle.handleException(it)
                    mView?.showDefaultMsg(msg)
                    mView?.getCollegeError(msg)
                })
        addDisposable(disposable)
    }

    override fun selectProvince() {
        // This request bypasses mModel and addDisposable. It runs on the io scheduler and delivers
        // results on the Android main thread.
        RetrofitService.apiService.selectProvince().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<List<Province2>>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<List<Province2>>) {
                        // Only status 0 counts as failure here. A status of 1, -1 or any other
                        // value goes to selectProvinceSuccess with t.data.
                        if (t.status == 0) {
                            mView?.selectProvinceFailed(t.message)
                        } else {
                            mView?.selectProvinceSuccess(t.data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // If the throwable has no message, calling toString on the null gives the
                        // text "null".
                        mView?.selectProvinceFailed(e.message.toString())
                    }
                })
    }

    override fun selectUniversityCity() {
        val disposable = mModel?.selectUniversityCity()
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    // hideLoading runs before the status check, so loading ends on success, on -1
                    // and on error alike.
                    mView?.hideLoading()
                    if (it.status == 1) {
                        mView?.selectUniversityCitySuccess(it)
                    } else if (it.status != -1) {
                        mView?.showDefaultMsg(it.message)
                    }
                }, {
                    mView?.hideLoading()
                    mView?.showDefaultMsg(ExceptionHandle.handleException(it))
                })
        addDisposable(disposable)
    }

    override fun selectType() {
        val disposable = mModel?.selectType()
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    mView?.hideLoading()
                    if (it.status == 1) {
                        mView?.selectTypeSuccess(it)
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
