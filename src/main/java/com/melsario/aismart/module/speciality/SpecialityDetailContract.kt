/*
 * Declares the MVP contract for the speciality detail screen. The Presenter's two requests call
 * the matching Model methods, which return network Observables; results reach the View through the
 * two success callbacks.
 */
package com.melsario.aismart.module.speciality

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityCompareList
import com.melsario.aismart.bean.SpecialityDetail
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

interface SpecialityDetailContract {
    interface Model : IModel {
        /**
         * Both Model methods return nullable Observables, so callers must handle a null stream.
         */
        fun specialityCompareList(map:Map<String, Any>): Observable<BaseBean<SpecialityCompareList>>?
        fun findSpecialityDetail(id: Int): Observable<BaseBean<SpecialityDetail>>?
    }

    interface View : IView {
        fun specialityCompareListSuccess(collect: BaseBean<SpecialityCompareList>)
        fun findSpecialityDetailSuccess(data: BaseBean<SpecialityDetail>)
    }

    interface Presenter : IPresenter<View> {
        fun specialityCompareList( map:Map<String, Any>)
        fun findSpecialityDetail(id: Int)
    }
}
