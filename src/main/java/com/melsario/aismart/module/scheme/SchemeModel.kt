/*
 * Model that passes each scheme request straight to the API service and returns its Observable
 * without caching or changing it. The presenter handles threading and status checks.
 */
package com.melsario.aismart.module.scheme

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SelectScheme
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel
import io.reactivex.Observable
import java.util.ArrayList

class SchemeModel :BaseModel(), SchemeContract.Model{


    /**
     * The whole id list goes in a single delete request.
     */
    override fun deleteScheme(ids: ArrayList<String>): Observable<BaseBean<Any>> {
        return RetrofitService.getApiService().deleteScheme(ids)
    }

    override fun selectSchemeDetail(id: String): Observable<BaseBean<SelectSchemeDetail>> {
        return RetrofitService.getApiService().selectSchemeDetail(id)
    }

    /**
     * The filter map reaches the API unchanged.
     */
    override fun selectScheme(map: Map<String, Any>): Observable<BaseBean<SelectScheme>> {
        return RetrofitService.getApiService().selectScheme(map)
    }
}
