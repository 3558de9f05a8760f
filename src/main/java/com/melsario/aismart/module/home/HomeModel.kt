/*
 * Supplies the home contract's three Observables by handing each call to the shared
 * RetrofitService.apiService. Nothing is cached or reshaped here, so the presenter gets the
 * response stream as the service returns it.
 */
package com.melsario.aismart.module.home

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CWB
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.TimerSetting
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel
import io.reactivex.Observable

class HomeModel : BaseModel(), HomeContract.Model {

    override fun selectDcustomer(): Observable<BaseBean<Dcustomer>> {
        return RetrofitService.apiService.selectDcustomer()
    }

    override fun selectCWB(schemeId: String): Observable<BaseBean<CWB>> {
        // Only schemeId varies: the other three request arguments are always sent as empty
        // strings.
        return RetrofitService.apiService.selectCWB(schemeId, "", "", "")
    }

    override fun getTimeSetting(): Observable<BaseBean<TimerSetting>> {
        return RetrofitService.apiService.getTimeSetting()
    }
}
