/*
 * Shows a feedback form that checks the typed text, sends it to the server and, if the server
 * accepts it, thanks the user and closes the screen. The submit handler validates the text, puts
 * it in a one-entry map and calls the API. The request runs on an IO thread, and the reply comes
 * back on the main thread in onNext.
 */
package com.melsario.aismart.module.login

import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.http.RetrofitService

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_yijianfankui.*

class YiJianFanKuiActivity  : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_yijianfankui
    }
    override fun initView() {
        iv_close_sett.setOnClickListener {
            finish()
        }
        // 提交反馈信息
        btn_ti_jiao.setOnClickListener {
            // The empty case is checked first so it gets its own message. Length counts
            // characters: 4 is rejected, 5 and 400 pass, and 401 is rejected.
            if (fankui_edit_text.text.isEmpty()) {
                Toasty.normal(applicationContext, "请输入反馈问题").show()
                return@setOnClickListener
            } else if (fankui_edit_text.text.length < 5) {
                Toasty.normal(applicationContext, "输入字数限制5～400字").show()
                return@setOnClickListener
            } else if (fankui_edit_text.text.length > 400) {
                Toasty.normal(applicationContext, "输入字数限制5～400字").show()
                return@setOnClickListener
            }
            val obj = mutableMapOf<String, Any>()
            obj["feedbackContent"] = fankui_edit_text.text.toString()
            // Observing on the main thread lets onNext show toasts and call finish.
            RetrofitService.apiService.addFindFeedback(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}

                    override fun onNext(t: BaseBean<String>) {
                        // A refused submit keeps the screen and its text, and says why.
                        if (t.status != 1) {
                            Toasty.normal(applicationContext, t.message).show()
                            return
                        }
                        // Only status 1 reaches here.
                        Toasty.normal(applicationContext, "感谢您的反馈").show()
                        finish()
                    }
                })
        }
    }
}
