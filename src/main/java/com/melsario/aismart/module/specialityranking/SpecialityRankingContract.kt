/*
 * Declares the three roles behind the ranking screen: the model turns a request map into an
 * observable response, the presenter accepts the same map, and the view receives successful
 * responses.
 */
package com.melsario.aismart.module.specialityranking

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityRanking
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

interface SpecialityRankingContract {

    interface Model : IModel {
        fun specialityRanking(
            map: Map<String, Any>
        ): Observable<BaseBean<SpecialityRanking>>
    }


    interface View : IView {
        fun specialityRankingSuccess( detail: BaseBean<SpecialityRanking>)
    }


    interface Presenter : IPresenter<View> {
        fun specialityRanking(
            map: Map<String, Any>)

    }

}
