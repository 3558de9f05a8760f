/*
 * Screen for cancelling the account: it loads the customer's mobile number from the server into a
 * locked field, lets the user request an SMS code with a 60-second resend countdown, and, once the
 * agreement box is ticked and a code is typed, hands that code to a web view screen. Control runs
 * from initView, which wires every listener and starts the customer lookup, through the code
 * button and the timer helpers, to logOff. The countdown value in currentSecond is shared between
 * the click guard on the main thread and the timer thread, and any LoginEvent closes the screen.
 */
package com.melsario.aismart.module.login

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.module.webview.WebViewActivity2
import com.melsario.aismart.utils.PrivateProtocolUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Describe 注销账号
 *
 */
class LoginOffActivity : BaseActivity(){

    /**
     * Last trimmed code read by logOff; it is passed on as the checkCode extra.
     */
    private var checkCode : String ?= null

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Must be true for the code button to send a request and start the countdown.
     */
    private var isVerify = true

    /**
     * Seconds left on the resend countdown; 60 means idle, so any value below 60 blocks the code
     * button. The timer thread counts it down and puts it back to 60 at zero.
     */
    private var currentSecond = 60

    /**
     * Customer record kept from selectDcustomer once the reply has status 1; its mobileNo fills
     * the phone field.
     */
    private var dcustomer : Dcustomer ?= null


    /**
     * Runs on the main thread and closes this screen for any LoginEvent, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(loginEvent: LoginEvent){
        finish()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_phone_login_off
    }

    fun logOff(){
        // Reads and trims the typed code; a blank or all-space entry becomes empty and stops here
        // with a prompt.
        checkCode = findViewById<EditText>(R.id.et_password).text.toString().trim()
        if(checkCode == ""){
            Toasty.normal(this,"请输入验证码").show()
            return
        }
        // Nothing is sent to the server here: the code travels to WebViewActivity2 as an extra
        // along with the page address and title.
        val loginOffIntent = Intent(this, WebViewActivity2::class.java)
        loginOffIntent.putExtra("vrurl", "https://crm.provider.example/policy/?type=3")
        loginOffIntent.putExtra("title", "注销示例AI志愿填报服务")
        loginOffIntent.putExtra("checkCode",checkCode)
        startActivity(loginOffIntent)
    }

    override fun initView() {
        // The button starts at half opacity to look disabled until the agreement box is ticked;
        // alpha is only a cue, and the click handler does the real check.
        findViewById<Button>(R.id.btn_loginoff).alpha = 0.5f
        // Tapping the agreement text toggles the hidden CheckBox, swaps the tick icon and sets the
        // button to 1.0 or 0.5 alpha; the iv_checkbox handler below repeats the same steps, so a
        // change to one should go to both.
        findViewById<TextView>(R.id.tv_prolcy).setOnClickListener {
            if(findViewById<CheckBox>(R.id.checkbox).isChecked){
                findViewById<ImageView>(R.id.iv_checkbox).setBackgroundResource(R.drawable.icon_uncheck)
                findViewById<CheckBox>(R.id.checkbox).isChecked = false
                findViewById<Button>(R.id.btn_loginoff).alpha = 0.5f
            }else{
                findViewById<ImageView>(R.id.iv_checkbox).setBackgroundResource(R.drawable.icon_checked)
                findViewById<CheckBox>(R.id.checkbox).isChecked = true
                findViewById<Button>(R.id.btn_loginoff).alpha = 1.0f
            }
        }
        // Protocol link entry; its callback opens the agreement page in WebViewActivity only when
        // the tapped entry is USER_PROTOCOL.
        val privateProtocolInfo = PrivateProtocolUtil.PrivateProtocolInfo(" 注销协议 ",
                PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL, "#C01444") { pe ->
            if (PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL == pe) {
                val webViewIntent = Intent(this@LoginOffActivity, WebViewActivity::class.java)
                webViewIntent.putExtra("vrurl", "https://crm.provider.example/policy/?type=3")
                webViewIntent.putExtra("title", "注销协议")
                startActivity(webViewIntent)
            }
        }
        val protocolList = LinkedList<PrivateProtocolUtil.PrivateProtocolInfo>()
        protocolList.add(privateProtocolInfo)
        // Passes the single entry to PrivateProtocolUtil together with the tv_prolcy view and the
        // lead-in text.
        PrivateProtocolUtil.showDialog(this, findViewById<TextView>(R.id.tv_prolcy), "我已阅读并同意", protocolList, "")

        // Fetches the customer on an IO thread and handles the reply on the main thread; errors
        // are ignored, so on failure the phone field stays empty and the code button answers with
        // its phone prompt.
        RetrofitService.getApiService().selectDcustomer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Dcustomer>>{
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<Dcustomer>) {
                        // Only status 1 counts as success; any other status leaves dcustomer null
                        // and the field unchanged.
                        if(t.status == 1){
                            dcustomer = t.data
                            findViewById<EditText>(R.id.et_username).setText(dcustomer?.mobileNo)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                })


        findViewById<ImageView>(R.id.iv_checkbox).setOnClickListener {
            if(findViewById<CheckBox>(R.id.checkbox).isChecked){
                findViewById<ImageView>(R.id.iv_checkbox).setBackgroundResource(R.drawable.icon_uncheck)
                findViewById<CheckBox>(R.id.checkbox).isChecked = false
                findViewById<Button>(R.id.btn_loginoff).alpha = 0.5f
            }else{
                findViewById<ImageView>(R.id.iv_checkbox).setBackgroundResource(R.drawable.icon_checked)
                findViewById<CheckBox>(R.id.checkbox).isChecked = true
                findViewById<Button>(R.id.btn_loginoff).alpha = 1.0f
            }
        }
        findViewById<Button>(R.id.btn_loginoff).setOnClickListener {
            // With the box unticked the tap does nothing, whatever the alpha shows.
            if(findViewById<CheckBox>(R.id.checkbox).isChecked){
                logOff()
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // The phone field is read-only, so its value comes only from the customer lookup.
        findViewById<EditText>(R.id.et_username).setEnabled(false)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(object : View.OnClickListener {
            // Checks run in order (countdown running, empty phone, phone format), and the first
            // that fails returns.
            override fun onClick(pView: View) {
                //倒计时时不可以点击验证码按钮
                if (currentSecond < 60) {
                    return
                }
                if(findViewById<EditText>(R.id.et_username).text.isEmpty()) {
                    Toasty.normal(applicationContext, "请输入手机号").show()
                    return
                }
                if (!YUtils.checkPhoneNumber(findViewById<EditText>(R.id.et_username).text.toString())){
                    Toasty.normal(applicationContext, "手机号码格式错误").show()
                    return
                }
                // The countdown starts right after subscribing, before the server replies, so a
                // failed send still locks the button for 60 seconds.
                if(isVerify){
                    RetrofitService.getApiService().sendMessage(findViewById<EditText>(R.id.et_username).text.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<String>>{
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: BaseBean<String>) {
                                    if (t.status == 1){
                                        // Greys the code button text on success; the timer puts
                                        // the red color back when it reaches zero.
                                        findViewById<TextView>(R.id.tv_get_code).setTextColor(resources.getColor(R.color.color_747474))
                                        Toasty.normal(applicationContext, "已发送验证码").show()
                                    }else{
                                        Toasty.normal(this@LoginOffActivity, t.message).show()
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    Toasty.normal(this@LoginOffActivity, e.message.toString()).show()
                                }

                                override fun onComplete() {
                                }

                            })
                    starTimerTask()
                }

            }
        })
    }



    /**
     * Builds a fresh task for each countdown, since a cancelled TimerTask cannot be scheduled
     * again.
     */
    private fun initTimerTask() {
        timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread, so label changes go through runOnUiThread. Starting at
                // 60, the first run (at once) shows 59s, the 60th shows 0s about 59 seconds later,
                // and the 61st resets to 60 and restores the label.
                if (currentSecond == 0) {
                    timerTask?.cancel()
                    runOnUiThread {
                        findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                        findViewById<TextView>(R.id.tv_get_code).setTextColor(resources.getColor(R.color.color_C01444))
                    }
                    // Resetting to 60 reopens the code button guard.
                    this@LoginOffActivity.currentSecond = 60
                } else {
                    this@LoginOffActivity.currentSecond --;
                    runOnUiThread {
                        findViewById<TextView>(R.id.tv_get_code).text = "${currentSecond}s重新发送"
                    }
                }
            }

        }
    }

    /**
     * Schedules the new task with no delay and a one-second period on a single shared Timer.
     */
    private  fun  starTimerTask() {
        // 先移除之前的倒计时任务,保证只有一个
        stopTimerTask()
        // 初始化任务
        initTimerTask()
        if (null == timer) {
            //加true，以守护线程运行
            timer = Timer(true)
        }

        timer?.schedule(timerTask, 0, 1000)
    }

    // 停止任务

    private fun  stopTimerTask() {
        // Cancels and drops the current task while leaving the Timer alive for reuse.
        if (null != timerTask) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    // 停止Timer
    private fun  stopTimer() {
        stopTimerTask()
        // Cancelling the Timer also ends its daemon thread; after this, starTimerTask would create
        // a new one.
        if (null != timer) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Stops the countdown so the timer thread no longer touches this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

}
