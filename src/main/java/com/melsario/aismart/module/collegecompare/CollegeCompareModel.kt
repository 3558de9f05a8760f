/*
 * Supplies the comparison request by passing the caller's map unchanged to the API service's
 * universityCompare.
 */
package com.melsario.aismart.module.collegecompare

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

/**
 * 高校对比
 */
class CollegeCompareModel : BaseModel(), CollegeCompareContract.Model {
    override fun universityCompare(map: Map<String, Any>): Observable<BaseBean<College>> =
            RetrofitService.apiService.universityCompare(map)

}
