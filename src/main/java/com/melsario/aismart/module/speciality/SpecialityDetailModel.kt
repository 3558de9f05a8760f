/*
 * Supplies the speciality detail Model by forwarding each request straight to the shared Retrofit
 * API service, returning its Observable without transforming or subscribing to it.
 */
package com.melsario.aismart.module.speciality

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityCompareList
import com.melsario.aismart.bean.SpecialityDetail
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

class SpecialityDetailModel : BaseModel(), SpecialityDetailContract.Model {
    override fun specialityCompareList(map:Map<String, Any>): Observable<BaseBean<SpecialityCompareList>>? {
       // The map is passed through unchanged as the request parameters.
       return RetrofitService.getApiService().specialityCompareList(map)
    }

    override fun findSpecialityDetail(id: Int): Observable<BaseBean<SpecialityDetail>>? {
        return RetrofitService.getApiService().findSpecialityDetail(id)

    }
}
