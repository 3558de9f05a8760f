/*
 * Groups the view, presenter and model roles for three home-screen requests, and the model exposes
 * each of them as an Observable of a BaseBean. The presenter subscribes to a model call and
 * reports the outcome through the view callbacks, so the view never reaches the model directly.
 */
package com.melsario.aismart.module.home

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CWB
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.TimerSetting
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import io.reactivex.Observable

interface HomeContract {

    interface View : IView {
        //选科
        fun selectDcustomerSuccess(data: BaseBean<Dcustomer>)

        //选科
        fun selectDcustomerFailed(msg: String)

        /**
         * HomePresenter calls this when the selectDcustomer response comes back with status -1.
         */
        fun tokenFailed()

        /**
         * Receives the whole BaseBean, not only its data, and only when status is 1.
         */
        fun selectCWBSuccess(data: BaseBean<CWB>)

        fun getTimeSettingSuccess(data: BaseBean<TimerSetting>)
    }

    interface Presenter : IPresenter<View> {
        //选科
        fun selectDcustomer()

        //志愿表基本信息
        fun selectCWB(schemeId: String)

        //项目时间安排
        fun getTimeSetting()
    }

    interface Model : IModel {
        //选科
        fun selectDcustomer(): Observable<BaseBean<Dcustomer>>

        //志愿表基本信息
        fun selectCWB(schemeId: String): Observable<BaseBean<CWB>>

        //项目时间安排
        fun getTimeSetting(): Observable<BaseBean<TimerSetting>>
    }
}
