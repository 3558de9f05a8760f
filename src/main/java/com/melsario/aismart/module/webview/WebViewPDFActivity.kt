/*
 * Shows a report page, built from the "schemaId" extra, in the layout's my_webview, and can export
 * the visible content as a one-page PDF to share. initView wipes cache, form data, history and
 * every cookie, then sets font and zoom limits. It then loads the page with JavaScript on and
 * shows a loading dialog. MyWebViewClient reloads once after the first finish, and hides the
 * dialog three seconds after a later finish. The share button captures the scrollView as a bitmap
 * and writes it into a PDF named after the title under the app's external Documents folder. It
 * then passes that file's URI to WxShareUtils.sharePdf.
 */
package com.melsario.aismart.module.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.utils.WechatUtils
import com.melsario.aismart.utils.WxShareUtils
import com.yechaoa.yutilskt.YUtils
import java.io.File
import java.io.FileOutputStream

class WebViewPDFActivity : BaseActivity() {
    var pdfFile: File? = null
    var pdfFileName: String = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
            WebView.setWebContentsDebuggingEnabled(false)
        findViewById<WebView>(R.id.my_webview).clearCache(true)
        findViewById<WebView>(R.id.my_webview).clearFormData()
        findViewById<WebView>(R.id.my_webview).clearHistory()
        //清除Cookie
        val cookieManager = CookieManager.getInstance()
        // Removes cookies for every site, not just this page, before anything is loaded.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        findViewById<WebView>(R.id.my_webview).settings.minimumFontSize=4
        findViewById<WebView>(R.id.my_webview).settings.minimumLogicalFontSize=4
        findViewById<WebView>(R.id.my_webview)?.settings?.setSupportZoom(true) // 设置可以支持缩放
        findViewById<WebView>(R.id.my_webview)?.settings?.builtInZoomControls = true
        // The value is a percentage, so 5 starts the page zoomed out to 5 percent. With wide
        // viewport and overview mode the page is then fitted to the screen width.
        findViewById<WebView>(R.id.my_webview)?.setInitialScale(5)//初始化是缩放至最小比例
        findViewById<WebView>(R.id.my_webview)?.settings?.useWideViewPort = true // 扩大比例的缩放
        findViewById<WebView>(R.id.my_webview)?.settings?.loadWithOverviewMode = true
        findViewById<WebView>(R.id.my_webview)?.webViewClient = MyWebViewClient(this)
        val manager = windowManager
        val metrics = DisplayMetrics()
        manager.getDefaultDisplay().getMetrics(metrics)
        val densityDpi = metrics.densityDpi
        // Only low, medium and high densities get a defaultZoom. Any other density, such as xhdpi,
        // keeps the WebView's own default.
        when (densityDpi) {
            DisplayMetrics.DENSITY_LOW -> findViewById<WebView>(R.id.my_webview)?.settings?.defaultZoom = WebSettings.ZoomDensity.CLOSE
            DisplayMetrics.DENSITY_MEDIUM ->findViewById<WebView>(R.id.my_webview)?.settings?.defaultZoom =
                WebSettings.ZoomDensity.MEDIUM
            DisplayMetrics.DENSITY_HIGH -> findViewById<WebView>(R.id.my_webview)?.settings?.defaultZoom = WebSettings.ZoomDensity.FAR
        }

        val intent = intent
        if (intent != null && intent.extras != null) {
            findViewById<TextView>(R.id.tv_title)
                .text = intent.extras?.getString("title")
            val schemaId = intent.extras?.getString("schemaId")
            // schemaId goes into the query without encoding; a missing extra gives "id=null".
            val vrurl = "https://pdca.vendor.example/?id=$schemaId#/"
            findViewById<WebView>(R.id.my_webview)?.loadUrl(vrurl)
            // Unlike the other viewers, JavaScript is on with no check, since the address is
            // always built on the fixed host above.
            findViewById<WebView>(R.id.my_webview)?.settings?.javaScriptEnabled = true
            // Only MyWebViewClient hides this dialog, after a page finish that is not the first
            // one.
            YUtils.showLoading(this,"加载中")
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.iv_share).setOnClickListener {
                sharePdf()
        }
    }

    private fun sharePdf() {
        webVieChangePdf()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_web_pdf_view
    }

    override fun onDestroy() {
        // Looked up by id again, because this view comes from the layout, not from a field.
        val webView = findViewById<WebView>(R.id.my_webview)
        if (webView != null) {
            webView.destroy()
            (webView.getParent() as ViewGroup).removeView(webView)
            webView.stopLoading()
            webView.settings.setJavaScriptEnabled(false)
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }


    class MyWebViewClient(activity: WebViewPDFActivity) :
        WebViewClient() {
        private val context: WebViewPDFActivity
        /**
         * Stays true until the first onPageFinished uses it up on a reload.
         */
        var isOnley = true
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        // The first finished load triggers one reload; the loading dialog is hidden after later loads
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // On the first finish the page is reloaded and the flag cleared. Every later finish,
            // including the reload's own, schedules hideLoading after 3000 ms on the main looper.
            // If the view is null on the first finish, the reload is skipped and hiding is
            // scheduled at once.
            if (view != null && isOnley){
                view.reload()
                isOnley = false
            }else{
                Handler(Looper.getMainLooper()).postDelayed({
                    YUtils.hideLoading()
                }, 3000)
            }
        }

        init {
            context = activity
        }
    }

    fun webVieChangePdf(){
        // The file name comes from the "title" extra; without one the file is "null.pdf".
        pdfFileName = "${intent?.extras?.getString("title")}.pdf"
        // Uses the app's own external Documents directory; an earlier file with the same name is
        // overwritten.
        pdfFile = File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), pdfFileName)
        var infoSteam = FileOutputStream(pdfFile!!)
        val infoDocument = PdfDocument()
        // Captures the whole NestedScrollView content as one bitmap, whose size becomes the page
        // size. A 1080 by 5000 bitmap, for example, gives a single 1080 by 5000 page, however tall
        // the content.
        val infoBitmap = WxShareUtils.shotScrollView(findViewById<NestedScrollView>(R.id.scrollView))
        val infoPageInfo =
            PdfDocument.PageInfo.Builder(infoBitmap.width, infoBitmap.height, 1).create()
        val infoPage = infoDocument.startPage(infoPageInfo)
        infoPage.canvas.drawBitmap(infoBitmap, 0f, 0f, null)
        infoDocument.finishPage(infoPage)
        // The PDF is written to the file before sharing, so the URI below points to finished
        // content.
        infoDocument.writeTo(infoSteam)
        // The URI is built by WechatUtils.getFileUri for the written file, and the file name goes
        // along with it.
        WxShareUtils.sharePdf(
            this,
            "YOUR_WX_APP_ID",
            WechatUtils.getInstance(this,"YOUR_WX_APP_ID").getFileUri(this, pdfFile),
            pdfFileName
        )
    }
}
