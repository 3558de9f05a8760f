/*
 * Implements the volunteer-fill Model as a thin pass-through to the Retrofit API service. Each
 * method forwards its argument unchanged and returns the Observable without subscribing, leaving
 * threading and subscription to the presenter. insertScheme maps onto the service method
 * insertScheme2.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SelfFill
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel
import io.reactivex.Observable

class FillModel:BaseModel(),FillContract.Model {
    override fun insertScheme(map: Map<String, Any>): Observable<BaseBean<String>> =
        RetrofitService.getApiService().insertScheme2(map)
    override fun selfFillSelectList(map: Map<String, Any>): Observable<BaseBean<SelfFill>> =
        RetrofitService.getApiService().selfFillSelectList(map)

    override fun addVolunteer(map: Map<String, Any>): Observable<BaseBean<String>>
    =  RetrofitService.getApiService().addVolunteer(map)

    override fun deleteVolunteer(items: MutableList<String>): Observable<BaseBean<String>>
    =   RetrofitService.getApiService().deleteVolunteer(items)

}
