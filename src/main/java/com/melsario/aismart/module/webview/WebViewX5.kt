/*
 * Shows a web page full screen. initView builds a WebView in code, adds it to the layout's
 * container, sets it up and loads the URL from the launching intent. Back steps through the page
 * history before it closes the screen, and onDestroy detaches and destroys the WebView so it is
 * not kept past the activity.
 */
package com.melsario.aismart.module.webview

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity

/**
 * The college VR tour: shows the page in the "vrurl" extra under the "name" extra. The tour is a
 * script-driven panorama, so JavaScript is on; the page gets no file access and no bridge to the
 * app.
 */
class WebViewX5 : BaseActivity() {
    var webView: WebView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_web_view_x5
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Built on the application context, so the view holds no reference to this activity.
        webView = WebView(applicationContext)
        findViewById<FrameLayout>(R.id.webview_x5_container).addView(
            webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = false
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        // Links stay inside this WebView
        webView?.webViewClient = WebViewClient()

        findViewById<TextView>(R.id.tv_title).text = intent?.extras?.getString("name")
        val vrurl = intent?.extras?.getString("vrurl")
        // With no URL extra the view stays blank.
        if (vrurl != null) {
            webView?.loadUrl(vrurl)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView leaves its container before stopLoading and destroy, so the view tree no
        // longer draws a destroyed view.
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.stopLoading()
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
}
