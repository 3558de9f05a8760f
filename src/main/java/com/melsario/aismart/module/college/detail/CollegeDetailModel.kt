/*
 * Implements the detail model by passing each id lookup straight to RetrofitService.apiService. It
 * returns the Observable as is, so the presenter applies scheduling and subscribes.
 */
package com.melsario.aismart.module.college.detail

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.bean.EnrollmentGuideDetail
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

class CollegeDetailModel : BaseModel(), CollegeDetailContract.Model {
    override fun selectEnrollmentGuideVoBy(id: Int): Observable<BaseBean<EnrollmentGuideDetail>> {
        return RetrofitService.apiService.selectEnrollmentGuideVoBy(id)
    }

    override fun selectUniversityDetailBy(id: Int): Observable<BaseBean<CollegeDetail>> {
        return RetrofitService.apiService.selectUniversityDetailBy(id)
    }
}
