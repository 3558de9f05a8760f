/*
 * Model that returns the API service's province query as an Observable, unchanged, for the
 * presenter to subscribe to.
 */
package com.melsario.aismart.module.recruitplan

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel
import io.reactivex.Observable

class RecrultPlanModel :BaseModel(),RecrultPlanContract.Model{


    override fun selectProvince(): Observable<BaseBean<List<Province2>>> {
        return RetrofitService.getApiService().selectProvince()
    }



}
