/*
 * Defines the three roles for the college reference query: the model returns the request as an
 * Observable, the presenter takes the map, and the view receives the successful reply.
 */
package com.melsario.aismart.module.consult

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.College
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import io.reactivex.Observable

interface CollegeConsultContract {

    interface Model: IModel {
        fun selectuniversityReference(map:Map<String,Any>): Observable<BaseBean<College>>

    }

    interface View: IView {
        fun selectuniversityReferenceSuccess(collect: BaseBean<College>)

    }

    interface Presenter: IPresenter<View> {
        fun selectuniversityReference(map:Map<String,Any>)

    }
}
