/*
 * Model for score editing in which selectDcustomer, selectBatchList and selectCustomerBatch return
 * the RetrofitService API Observables unchanged. No scheduler is applied and nothing subscribes
 * here, so the caller picks the threads and owns the resulting subscription.
 */
package com.melsario.aismart.module.editscore

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Batch
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

class EditScoreModel:BaseModel(),EditScoreContract.Model {
    override fun selectDcustomer(): Observable<BaseBean<Dcustomer>>{
        return RetrofitService.getApiService().selectDcustomer()
    }

    override fun selectProvince(isShow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun selectYear() {
        TODO("Not yet implemented")
    }

    override fun selectSubject(provinceId: Int) {
        TODO("Not yet implemented")
    }

    override fun submit() {
        TODO("Not yet implemented")
    }

    /**
     * Arguments pass to the API in the same order they arrive.
     */
    override fun selectBatchList(id: Int, year: Int, universityName: String): Observable<BaseBean<Batch>> {
        return RetrofitService.getApiService().selectBatchList(id,year,universityName)
    }

    /**
     * The map is forwarded unchanged, so its keys must already be the ones the API call expects.
     */
    override fun selectCustomerBatch(map: Map<String, Any>): Observable<BaseBean<List<CustomerBatch>>> {
        return RetrofitService.getApiService().selectCustomerBatch(map)
    }


}
