/*
 * Shows a web page whose address comes from the "vrurl" intent extra, with the "title" extra in
 * the header. The WebView is built in code and placed in the fragmentlayout container. JavaScript
 * is switched on only when isCrmUrl accepts the address. onDestroy tears the view down, and the
 * back button just finishes.
 */
package com.melsario.aismart.module.webview

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import java.net.URI
import java.net.URISyntaxException

class WebViewActivity : BaseActivity() {
    var webView: WebView? = null
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        WebView.setWebContentsDebuggingEnabled(false)
        // Built with the application context, not the activity, and kept in the field so onDestroy
        // can release it.
        webView = WebView(applicationContext)
        findViewById<LinearLayout>(R.id.fragmentlayout).addView(webView)
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to an external browser.
        webView?.webViewClient = WebViewClient()

        val intent = intent
        if (intent != null && intent.extras != null) {
            val vrurl = intent.extras?.getString("vrurl")
            // JavaScript is only allowed for the trusted host
            if (vrurl != null && isCrmUrl(vrurl)){
                webView?.settings?.javaScriptEnabled = true
            }else{
                webView?.settings?.javaScriptEnabled = false
            }
            val title = intent.extras?.getString("title")
            findViewById<TextView>(R.id.tv_title)
                .text = title
            // With no "vrurl" extra nothing is loaded and JavaScript stays off.
            if (vrurl != null) {
                webView?.loadUrl(vrurl)
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun isCrmUrl(url: String): Boolean {
        return try {
            val uri = URI(url)
            "https".equals(uri.scheme, ignoreCase = true) &&
                "crm.vendor.example".equals(uri.host, ignoreCase = true)
        } catch (e: URISyntaxException) {
            false
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_web_view
    }

    override fun onDestroy() {
        // Only runs if initView created the view; the parent cast expects it to still sit in its
        // container.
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
