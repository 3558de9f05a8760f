/*
 * Declares the MVP contract for the score-editing screen. The View calls Presenter methods, the
 * Presenter draws data from the Model, and results come back through View callbacks that mostly
 * come in success and failure pairs. Model methods that return an Observable leave threading and
 * subscription to their caller. The Unit-returning Model methods return no data. The Presenter's
 * selectRank and updateCustomer have no Model counterpart here.
 */
package com.melsario.aismart.module.editscore

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Batch
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.Rank
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.Year
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

interface EditScoreContract {
    interface Model : IModel {
        fun selectDcustomer(): Observable<BaseBean<Dcustomer>>
        fun selectProvince(isShow: Boolean)
        fun selectYear()
        fun selectSubject(province: Int)
        fun submit()
        /**
         * All three arguments together choose the batch list; the result is wrapped in BaseBean.
         */
        fun selectBatchList(id: Int, year: Int, universityName: String): Observable<BaseBean<Batch>>
        /**
         * The map carries the query parameters, and this contract sets no fixed keys.
         */
        fun selectCustomerBatch(map: Map<String, Any>): Observable<BaseBean<List<CustomerBatch>>>
    }

    interface View : IView {
        /**
         * Separate from the per-request failure callbacks and takes no message.
         */
        fun tokenFailed()
        fun selectDcustomerSuccess(data: BaseBean<Dcustomer>)
        fun selectDcustomerFailed(msg: String)

        /**
         * isShow has the same name as the parameter of the selectProvince methods on Presenter and
         * Model.
         */
        fun selectProvinceSuccess(list: List<Province2>, isShow: Boolean)
        fun selectProvinceFailed(msg: String)

        fun selectYearSuccess(list: List<Year>)
        fun selectYearFailed(msg: String)

        fun selectRankSuccess(data: Rank)
        fun selectRankFailed(msg: String)

        fun selectSubjectSuccess(subject: Subject)
        fun selectSubjectFailed(msg: String)

        fun submitSuccess(msg: String)

        /**
         * Takes the whole BaseBean typed as Any, whereas selectCustomerBatchSuccess receives the
         * unwrapped list.
         */
        fun selectBatchListSuccess(batch: BaseBean<Any>)
        fun selectCustomerBatchSuccess(list: List<CustomerBatch>)

        fun updateCustomerSuccess()
        fun updateCustomerFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun selectDcustomer()
        fun selectProvince(isShow: Boolean)
        fun selectYear()
        fun selectRank(map: Map<String, Any>)
        fun selectSubject(province: Int)
        fun submit()
        fun selectBatchList(id: Int, year: Int, universityName: String)
        fun selectCustomerBatch(map: Map<String, Any>)
        fun updateCustomer(map: Map<String, Any>)
    }
}
