/*
 * Passes the request map unchanged to the Retrofit API service's specialityRanking call and
 * returns its observable for the presenter to subscribe to.
 */
package com.melsario.aismart.module.specialityranking

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityRanking
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

class SpecialityRankingModel : BaseModel(), SpecialityRankingContract.Model {
    override fun specialityRanking(
        map: Map<String, Any>
    ): Observable<BaseBean<SpecialityRanking>> =
        RetrofitService.getApiService().specialityRanking(map )

}
