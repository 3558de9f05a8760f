/*
 * Declares the three MVP roles for the college comparison request: the model returns the
 * comparison as an Observable, the presenter takes a parameter map, and the view gets either the
 * parsed College result or an error message.
 */
package com.melsario.aismart.module.collegecompare

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

/**
 * 高校对比
 */
interface CollegeCompareContract {
    interface View : IView {
        fun universityCompareSuccess(collect: BaseBean<College>)
        fun universityCompareError(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun universityCompare(map: Map<String, Any>)
    }

    interface Model : IModel {
        fun universityCompare(map: Map<String, Any>): Observable<BaseBean<College>>
    }
}
