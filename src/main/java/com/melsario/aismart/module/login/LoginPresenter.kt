/*
 * Presenter for the login screen that calls the API directly for password login and SMS code
 * requests and reports results back to the view. Each call subscribes on an IO thread, observes on
 * the main thread and treats only status 1 as success; other statuses and errors become the view's
 * failure callbacks with the server message or the exception text. Calls on mView use safe calls,
 * so a reply that arrives with no view attached is dropped.
 */
package com.melsario.aismart.module.login

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Token
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter {


    /**
     * Supplies a LoginModel to the base class, though the two requests below go straight to
     * RetrofitService.
     */
    override fun createModel(): LoginContract.Model {
        return LoginModel()
    }

    override fun login(mobile : String,password : String,type : Int) {
        // Request body keyed by mobile, password and type; type is passed through as given.
        val map = mutableMapOf<String,Any>()
        map["mobile"] = mobile
        map["password"] = password
        map["type"] = type
        RetrofitService.getApiService()
            .login(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Token>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<Token>) {
                    // On success the view gets a message first and then the whole reply, token
                    // included, through doSuccess.
                    if (1 == t.status) {
                        mView?.showLoginSuccess("登录成功")
                        mView?.doSuccess(t)
                    } else {
                        mView?.showLoginFailed(t.message)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    // Network or parse failures arrive here and reuse showLoginFailed with the
                    // exception message appended.
                    mView?.showLoginFailed("登录失败${e.message}")
                }

            })
    }

    override fun sendMessage(mobileNum: String) {
        val map = mutableMapOf<String,String>()
        map["mobileNum"] = mobileNum
        RetrofitService.getApiService()
            .sendMessage(mobileNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String>) {
                    if (1 == t.status){
                        // Both outcomes forward the server's message text to the view.
                        mView?.sendMessageSuccess(t.message)
                    }else{
                        mView?.sendMessageFailed(t.message)
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.sendMessageFailed("发送验证码失败(°∀°)ﾉ${e.message}")
                }

                override fun onComplete() {
                }

            })
    }
}
