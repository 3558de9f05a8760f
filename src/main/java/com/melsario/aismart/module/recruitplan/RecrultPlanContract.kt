/*
 * Contract that ties together the province-selection view, presenter and model. The presenter
 * calls selectProvince on the model and reports back through one of the three view callbacks.
 */
package com.melsario.aismart.module.recruitplan

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import io.reactivex.Observable

interface RecrultPlanContract {

    interface View :IView{
        fun selectProvinceSuccess(data: BaseBean<List<Province2>>)
        fun selectProvinceFailed(msg:String)
        /**
         * The presenter calls this when the response status is -1, not selectProvinceFailed.
         */
        fun tokenFailed()
    }


    interface Presenter:IPresenter<View>{
        fun selectProvince()
    }

    interface Model:IModel{
        fun selectProvince():Observable<BaseBean<List<Province2>>>
    }
}
