/*
 * Returns the Retrofit API observable for the reference query, passing the map straight through
 * unchanged. The request only runs when the presenter subscribes to it.
 */
package com.melsario.aismart.module.consult

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel
import io.reactivex.Observable

class CollegeConsultModel : BaseModel(), CollegeConsultContract.Model {

    override fun selectuniversityReference(map: Map<String,Any>): Observable<BaseBean<College>> {
        return RetrofitService.apiService.selectuniversityReference(map)
    }

}
