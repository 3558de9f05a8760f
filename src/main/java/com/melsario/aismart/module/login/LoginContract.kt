/*
 * Defines the MVP roles of the login screen. The Model returns RxJava Observables of BaseBean
 * results for login and SMS sending. The Presenter exposes the same two actions to the View. The
 * View receives string messages or, after a successful login, the Token bean in doSuccess.
 */
package com.melsario.aismart.module.login

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Token
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import io.reactivex.Observable

interface LoginContract {

    interface Model : IModel {
        fun login(username: String, password: String, type: Int): Observable<BaseBean<Token>>
        fun sendMessage(mobileNum: String): Observable<BaseBean<String>>
    }

    interface View : IView {
        fun showLoginSuccess(successMessage: String)
        fun showLoginFailed(errorMessage: String)
        fun sendMessageSuccess(successMessage: String)
        fun sendMessageFailed(errorMessage: String)
        fun doSuccess(user: BaseBean<Token>)
    }

    interface Presenter : IPresenter<View> {
        fun login(mobile: String, password: String, type: Int)
        fun sendMessage(mobileNum: String)
    }


}
