/*
 * Loads the page from the "vrurl" extra, like the plain viewer, and adds an ok/cancel pair for
 * deleting the account. The WebView is built in code and allows JavaScript only for an https
 * address on the fixed host. Tapping ok sends the "checkCode" extra to the logoff endpoint on an
 * IO thread and handles the reply on the main thread. A status of 1 clears the stored login flag
 * and token, posts a LoginEvent, opens LoginActivity and closes this screen. Any other status, or
 * an error, only shows a toast. Back and cancel both just finish.
 */
package com.melsario.aismart.module.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.LoginActivity
import com.yechaoa.yutilskt.SpUtil
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.net.URI
import java.net.URISyntaxException

class WebViewActivity2 : BaseActivity() {
    var webView: WebView? = null
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        WebView.setWebContentsDebuggingEnabled(false)
        // Application context, kept in the field so onDestroy can release it.
        webView = WebView(applicationContext)
        findViewById<LinearLayout>(R.id.fragmentlayout).addView(webView)
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.webViewClient = WebViewClient()

        val intent = intent
        if (intent != null && intent.extras != null) {
            val vrurl = intent.extras?.getString("vrurl")
            val title = intent.extras?.getString("title")
            // JavaScript is only allowed for the trusted host
            if (vrurl != null && isCrmUrl(vrurl)){
                webView?.settings?.javaScriptEnabled = true
            }else{
                webView?.settings?.javaScriptEnabled = false
            }
            findViewById<TextView>(R.id.tv_title).text = title
            if (vrurl != null) {
                webView?.loadUrl(vrurl)
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Read from the activity's intent when ok is tapped. If the extra is missing the value
            // is null, and toString turns it into the text "null", which is still sent.
            var checkCode = this@WebViewActivity2.intent?.extras?.getString("checkCode")
            RetrofitService.getApiService()
                .logoff(checkCode.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Any>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<Any>) {
                        // Only status 1 counts as success. Stored login state is cleared first,
                        // then LoginEvent(2, "") goes to the default EventBus before LoginActivity
                        // is started.
                        if (t.status==1){
                            SpUtil.setBoolean("isLogin",false)
                            SpUtil.setString("token","")
                            EventBus.getDefault().post(LoginEvent(2,""))
                            Toasty.normal(this@WebViewActivity2, "账号注销成功").show()
                            startActivity(Intent(this@WebViewActivity2, LoginActivity::class.java))
                            finish()
                        }else{
                            // Shows the server's message unchanged.
                            Toasty.normal(this@WebViewActivity2, t.message).show()
                        }
                    }

                    // Covers network and parsing failures; the toast shows the exception message,
                    // or "null" when it has none.
                    override fun onError(e: Throwable) {
                        Toasty.normal(this@WebViewActivity2, e.message.toString()).show()
                    }

                    override fun onComplete() {
                    }

                })

        }
    }

    private fun isCrmUrl(url: String): Boolean {
        // Same rule as WebViewActivity: https plus the one fixed host, ignoring case. Unparsable
        // input gives false.
        return try {
            val uri = URI(url)
            "https".equals(uri.scheme, ignoreCase = true) &&
                "crm.vendor.example".equals(uri.host, ignoreCase = true)
        } catch (e: URISyntaxException) {
            false
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_web_view2
    }

    override fun onDestroy() {
        // Detaches the view from its container and releases it. This expects the view to still
        // have a ViewGroup parent.
        if (webView != null) {
            webView!!.destroy()
            (webView!!.getParent() as ViewGroup).removeView(webView)
            webView!!.stopLoading()
            webView!!.settings.setJavaScriptEnabled(false)
            webView!!.clearHistory()
            webView!!.clearView()
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        super.onDestroy()
    }
}
