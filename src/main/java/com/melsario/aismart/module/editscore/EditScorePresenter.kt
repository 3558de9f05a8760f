/*
 * Backs a score-editing screen: each method sends one request, runs it on an IO thread, switches
 * the result to the Android main thread and turns the response status into a success or failure
 * callback on mView. Most requests call RetrofitService.apiService directly. selectDcustomer
 * instead goes through mModel, which createModel supplies as an EditScoreModel, and hands its
 * subscription to addDisposable. Because every callback uses mView?., no callback runs while mView
 * is null. The methods share no state beyond mView and mModel, so callers can invoke them in any
 * order.
 */
package com.melsario.aismart.module.editscore

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.Rank
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.Year
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils
import com.yechaoa.yutilskt.LogUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EditScorePresenter : BasePresenter<EditScoreContract.Model, EditScoreContract.View>(),
        EditScoreContract.Presenter {
    override fun selectCustomerBatch(map: Map<String, Any>) {
        RetrofitService.apiService.selectCustomerBatch(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<List<CustomerBatch>>> {
                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(t: BaseBean<List<CustomerBatch>>) {
                        // Only status 1 reaches the view. Any other status, and any network error,
                        // produces no callback at all.
                        when (t.status) {
                            1 ->
                                mView?.selectCustomerBatchSuccess(t.data)

                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun selectBatchList(id: Int, year: Int, universityName: String) {
    }


    /**
     * Returns a new EditScoreModel on each call. selectDcustomer reads it back through mModel.
     */
    override fun createModel(): EditScoreContract.Model? {
        return EditScoreModel()
    }

    override fun submit() {
        TODO("Not yet implemented")
    }

    override fun selectProvince(isShow: Boolean) {
        RetrofitService.apiService.selectProvinceInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<List<Province2>>> {
                    override fun onNext(t: BaseBean<List<Province2>>) {
                        // Status 0 is the only failure. Any other value, such as 1 or -1, counts
                        // as success and passes isShow through unchanged, so the view decides
                        // whether to display the list.
                        when (t.status) {
                            0 -> mView?.selectProvinceFailed(t.message)
                            else -> mView?.selectProvinceSuccess(t.data, isShow)
                        }

                    }

                    override fun onError(e: Throwable) {
                        // When e.message is null, Kotlin's toString on a null value yields the
                        // text "null", so the view always receives a string.
                        mView?.selectProvinceFailed(e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun selectRank(map: Map<String, Any>) {
        // Logs the full request map before it is sent.
        LogUtil.e("selectRank:$map")
        RetrofitService.apiService.selectRank(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Rank>> {
                    override fun onNext(t: BaseBean<Rank>) {
                        when (t.status) {
                            0 -> mView?.selectRankFailed(t.message)
                            else -> mView?.selectRankSuccess(t.data)
                        }

                    }

                    override fun onError(e: Throwable) {
                        mView?.selectRankFailed(e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun selectYear() {
        RetrofitService.apiService.selectYear().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<List<String>>> {
                    override fun onNext(t: BaseBean<List<String>>) {
                        when (t.status) {
                            0 -> mView?.selectYearFailed(t.message)
                            else -> {
                                // Wraps each year string in a Year with 0 as its second argument.
                                // A response with three strings yields three Year objects in the
                                // same order. An empty data list still reaches selectYearSuccess
                                // as an empty list.
                                val list = ArrayList<Year>()
                                for (i in t.data) {
                                    list.add(Year(i, 0))
                                }
                                mView?.selectYearSuccess(list)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.selectYearFailed(e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun selectSubject(province: Int) {

        RetrofitService.apiService.selectSubject(province)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Subject>> {
                    override fun onNext(t: BaseBean<Subject>) {
                        // Unlike selectProvince, selectRank, selectYear and updateCustomer, which
                        // treat only 0 as failure, this check accepts only status 1. So 0, -1 and
                        // every other value go to selectSubjectFailed.
                        when (1 == t.status) {
                            true -> {
                                mView?.selectSubjectSuccess(t.data)
                            }
                            else -> {
                                mView?.selectSubjectFailed(t.message)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.selectSubjectFailed(e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun updateCustomer(map: Map<String, Any>) {
        RetrofitService.apiService.updateCustomer(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Dcustomer>> {
                    override fun onNext(t: BaseBean<Dcustomer>) {
                        when (t.status) {
                            // The success callback carries no data, and the returned Dcustomer is
                            // not passed on.
                            0 -> mView?.updateCustomerFailed(t.message)
                            else -> mView?.updateCustomerSuccess()
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.updateCustomerFailed(e.message.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun selectDcustomer() {
        // Uses the model's request and SchedulerUtils.ioToMain in place of the explicit
        // subscribeOn and observeOn calls. If mModel is null, the chain short-circuits, nothing is
        // subscribed and disposable is null.
        val disposable = mModel?.selectDcustomer()
                ?.compose(SchedulerUtils.ioToMain())
                ?.subscribe({
                    // The loading indicator is hidden before the status is examined, so it is
                    // hidden for success, token failure and other failures alike. The error branch
                    // below does not call hideLoading.
                    mView?.hideLoading()
                    when (it.status) {
                        // Three outcomes: 1 passes the whole bean to the view, -1 triggers
                        // tokenFailed, and any other status reports the server message.
                        1 -> mView?.selectDcustomerSuccess(it)
                        -1 -> mView?.tokenFailed()
                        else -> mView?.selectDcustomerFailed(it.message)
                    }
                }, {
                    // ExceptionHandle.handleException converts the throwable into the message that
                    // showDefaultMsg displays.
                    mView?.showDefaultMsg(ExceptionHandle.handleException(it))
                })
        // Registers the subscription with BasePresenter through addDisposable. This is the only
        // method here that does so.
        addDisposable(disposable)
    }


}
