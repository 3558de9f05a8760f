/*
 * Builds the login request as a map with mobile, password and type keys and returns the ApiService
 * Observable without subscribing, so the caller handles subscription and threading; sendMessage
 * passes the phone number straight to its ApiService call.
 */
package com.melsario.aismart.module.login

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Token
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel
import io.reactivex.Observable

class LoginModel : BaseModel(), LoginContract.Model {
    override fun login(mobile: String, password: String, type: Int): Observable<BaseBean<Token>> {

        val map = mutableMapOf<String, Any>()
        map["mobile"] = mobile
        map["password"] = password
        map["type"] = type

        return RetrofitService.getApiService().login(map)
    }

    override fun sendMessage(mobileNum: String): Observable<BaseBean<String>> {
        val map = mutableMapOf<String, Any>()
        map["mobileNum"] = mobileNum
        return RetrofitService.getApiService().sendMessage(mobileNum)
    }
}
