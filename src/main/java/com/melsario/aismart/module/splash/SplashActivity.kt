/*
 * Shows the launch screen, then, 500 ms after initView, either shows a first-run consent popup or
 * moves on. A stored "isFirst" flag records that the user agreed. When it is set, a background
 * thread waits one more second, then opens MainActivity, opens the login screen on top if
 * "isLogin" is false, finishes the splash and registers the app with the WeChat SDK. The
 * but_click_now button takes the same route at once. The popup is built once and kept in policy;
 * it shows the consent text with two tappable protocol links that open WebViewActivity.
 */
package com.melsario.aismart.module.splash

import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.utils.PrivateProtocolUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yechaoa.yutilskt.SpUtil
import java.util.LinkedList

class SplashActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        val oneClick = findViewById<Button>(R.id.but_click_now)
        // MainActivity is started first, so the login screen, started second, lands above it and
        // leaving login returns to MainActivity.
        oneClick.setOnClickListener {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            if (!SpUtil.getBoolean("isLogin", false)) {
                startActivity(Intent(this, OneKeyLoginActivity::class.java))
            }
            finish()
            initThirdParty()
        }

        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so the 500 ms callback runs on the UI thread.
        val h: Handler? = Handler()
        h?.postDelayed(
            {
                // A missing key reads as false, so a fresh install shows the popup. The agree
                // button only stores true and dismisses, so moving on then comes from the button
                // or a later launch.
                if (!SpUtil.getBoolean("isFirst", false)) {
                    //不存在
                    initPopWindow()
                } else {
                    //存在
                    val thread: Thread = object : Thread() {
                        override fun run() {
                            try {
                                //停留一秒后进行跳转。
                                sleep(1000)
                                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                                if (!SpUtil.getBoolean("isLogin", false)) {
                                    startActivity(Intent(this@SplashActivity, OneKeyLoginActivity::class.java))
                                }
                                finish()
                                initThirdParty()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    //运行
                    thread.start()
                }
            }, 500
        )
    }

    /**
     * Creates a WeChat API object for this context and registers the app id with it. Both callers
     * run this right after finish(), while the activity object is still usable as a Context.
     */
    internal fun initThirdParty() {
        //APPID; 微信 appid
        val api = WXAPIFactory.createWXAPI(this, null)
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID")
    }


    /**
     * Cached popup. initPopWindow builds it only while this is null, so a repeat call just shows
     * the same window again.
     */
    var policy: PopupWindow? = null
    private fun initPopWindow() {
        if (null == policy) {
            val contentView: View = View.inflate(this, R.layout.pop_first_install, null)
            val agree = contentView?.findViewById<Button>(R.id.btn_agree)
            agree?.setOnClickListener {
                policy?.dismiss()
                SpUtil.setBoolean("isFirst", true)
            }
            val outApp =  contentView?.findViewById<Button>(R.id.btn_out)
            outApp?.setOnClickListener {
                policy?.dismiss()
                this.finish()
            }
            val tvPolicy = contentView?.findViewById<TextView>(R.id.tv_policy)
            // Leading consent text, handed to PrivateProtocolUtil.showDialog together with the
            // link entries and the closing sentence in end.
            val title:String = "感谢您信任并使用[示例升学助手]!使用过程中，会产生WLAN流量或移动网络流量。\n" +
                    "在您开始使用本软件时，我们可能会对您的部分个人信息进行收集、使用和共享:\n" +
                    "1. 为帮助您注册验证、浏览推荐、志愿智能填报，我们会收集您的部分必要信息；\n" +
                    "2. 为提供上述服务，我们可能会收集手机号码、姓名、省份等敏感信息，用于登录系统，便于提供所选省份地区最优的填报服务。您有权拒绝或随时撤回授权；\n" +
                    "3. 未经您同意，我们不会向第三方提供、共享您的信息；\n" +
                    "4. 如您未申请注册流程，您仍可浏览网站或APP或相关链接页面内容但无法通过账号注册获得示例升学助手的自主填报、院校推荐等服务。\n" +
                    "请仔细阅读我们的"
            // Each entry pairs link text, an enum tag and a colour. The callback receives the tag
            // and checks that it matches before opening WebViewActivity with the "vrurl" and
            // "title" extras.
            val protocolInfo = PrivateProtocolUtil.PrivateProtocolInfo("《用户服务协议》", PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL, "#C01444") {
                if(PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL == it) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("vrurl", "https://site.example/policy/?type=1")
                    intent.putExtra("title", "用户服务协议")
                    startActivity(intent)
                }
            }

            val protocolInfo1 = PrivateProtocolUtil.PrivateProtocolInfo("《隐私政策》", PrivateProtocolUtil.ProtocolEnum.PRIVATE_PROTOCOL, "#C01444") {
                if(PrivateProtocolUtil.ProtocolEnum.PRIVATE_PROTOCOL == it) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("vrurl", "https://site.example/policy/?type=2")
                    intent.putExtra("title", "隐私政策")
                    startActivity(intent)
                }
            }

            // Entries are handed to showDialog in list order: user agreement first, then privacy
            // policy.
            val infos = LinkedList<PrivateProtocolUtil.PrivateProtocolInfo>()
            infos.add(protocolInfo)
            infos.add(protocolInfo1)
            val end: String = "如您同意本政策内容，请点击“同意”开始使用我们的产品与服务，我们尽全力保护您的个人信息安全。"
            PrivateProtocolUtil.showDialog(this, tvPolicy, title, infos, end)

            // Focusable, full-screen and with a darkened background. Outside touches do not
            // dismiss it, so it closes through the agree or exit buttons.
            policy = CommonPopupWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .enableBackgroundDark(true)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
                .setOnDissmissListener {
                    println("关闭了")
                }
                .create()?.getPopupWindow()
        }
        // Anchored to the splash root layout. With MATCH_PARENT size, the popup covers the screen
        // from that anchor down.
        val l_main:LinearLayout? = findViewById(R.id.ll_splash)
        policy?.showAsDropDown(l_main)
    }
}
