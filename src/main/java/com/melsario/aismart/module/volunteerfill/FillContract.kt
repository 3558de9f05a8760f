/*
 * Declares the contract for the volunteer-fill feature with View, Model and Presenter roles. The
 * contract covers four operations: inserting a scheme, selecting the self-fill list, adding a
 * volunteer and deleting volunteers. The Model returns an Observable for each request. The
 * Presenter subscribes to it and reports a result back through the matching View success callback.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SelfFill
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import io.reactivex.Observable

interface FillContract {
    /**
     * Each callback receives the full BaseBean response, so the View can read both its data and
     * its message.
     */
    interface View : IView {
        fun insertSchemeSuccess(data: BaseBean<String>)

        fun selfFillSelectListSuccess(data: BaseBean<SelfFill>)

        fun addVolunteerSuccess(data: BaseBean<String>)

        fun deleteVolunteerSuccess(data: BaseBean<String>)
    }

    interface Model : IModel {
        fun insertScheme(map: Map<String, Any>): Observable<BaseBean<String>>

        fun selfFillSelectList(map: Map<String, Any>): Observable<BaseBean<SelfFill>>

        fun addVolunteer(map: Map<String, Any>): Observable<BaseBean<String>>

        /**
         * Unlike the other operations, delete takes a list of strings instead of a parameter map,
         * so several items can be removed in one call.
         */
        fun deleteVolunteer(items: MutableList<String>): Observable<BaseBean<String>>

    }

    /**
     * Each method here matches one Model call and has one success callback on the View.
     */
    interface Presenter : IPresenter<View> {
        fun insertScheme(map: Map<String, Any>)

        fun selfFillSelectList(map: Map<String, Any>)

        fun addVolunteer(map: Map<String, Any>)

        fun deleteVolunteer(items: MutableList<String>)

    }
}
