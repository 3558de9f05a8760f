/*
 * Forwards each college query straight to RetrofitService.apiService and returns its Observable
 * unchanged, adding no caching, threading or error handling, so subscribers choose schedulers and
 * handle failures.
 */
package com.melsario.aismart.module.college

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

class CollegeModel : BaseModel(), CollegeContract.Model {
    /**
     * The map is passed to selectUniversityList as it is; the caller decides which keys and values
     * it holds.
     */
    override fun getCollegeList(map:Map<String,Any>): Observable<BaseBean<College>> {
        return RetrofitService.apiService.selectUniversityList(map)
    }

    override fun selectUniversityCity(): Observable<BaseBean<Province>> {
        return RetrofitService.apiService.selectUniversityCity()
    }

    override fun selectType(): Observable<BaseBean<SelectType>> {
        return RetrofitService.apiService.selectType()
    }
}
