/*
 * Declares the view, presenter and model contracts for the college detail screen. Each of the
 * presenter's two id-based requests has a model method returning an Observable of BaseBean, and a
 * view callback that takes that same BaseBean on success.
 */
package com.melsario.aismart.module.college.detail

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.bean.EnrollmentGuideDetail
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

interface CollegeDetailContract {
    interface View : IView {
        fun selectUniversityDetailBySuccess(data: BaseBean<CollegeDetail>)
        fun selectEnrollmentGuideVoBySuccess(data: BaseBean<EnrollmentGuideDetail>)
    }

    interface Presenter : IPresenter<View> {
        fun selectUniversityDetailBy(id: Int)
        fun selectEnrollmentGuideVoBy(id: Int)
    }

    interface Model : IModel {
        fun selectUniversityDetailBy(id: Int): Observable<BaseBean<CollegeDetail>>
        fun selectEnrollmentGuideVoBy(id: Int): Observable<BaseBean<EnrollmentGuideDetail>>
    }
}
