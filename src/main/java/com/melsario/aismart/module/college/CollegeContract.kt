/*
 * Defines the MVP contract for the college screen: the Presenter starts each request, the Model
 * returns the data as RxJava Observables, and the View receives the results. Most requests have a
 * success callback, and two have a failure callback as well.
 */
package com.melsario.aismart.module.college

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

interface CollegeContract {
    /**
     * selectProvince has no matching Model method; its results arrive through
     * selectProvinceSuccess or selectProvinceFailed.
     */
    interface Presenter : IPresenter<View> {
        fun selectUniversityCity()
        fun selectProvince()
        fun getCollegeList(map: Map<String, Any>)
        fun selectType()

    }

    interface View : IView {
        fun selectUniversityCitySuccess(province: BaseBean<Province>)
        fun selectProvinceSuccess(list: List<Province2>)
        fun selectProvinceFailed(msg: String)
        fun getCollegeListSuccess(collect: BaseBean<College>)
        fun getCollegeError(msg: String)
        fun selectTypeSuccess(province: BaseBean<SelectType>)
    }

    /**
     * Each method returns an Observable that the presenter subscribes to before passing the result
     * to the View.
     */
    interface Model : IModel {
        fun selectType(): Observable<BaseBean<SelectType>>
        fun selectUniversityCity(): Observable<BaseBean<Province>>
        fun getCollegeList(map: Map<String, Any>): Observable<BaseBean<College>>
    }
}
