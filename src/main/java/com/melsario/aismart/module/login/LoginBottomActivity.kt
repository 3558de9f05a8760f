/*
 * Phone login screen that uses an SMS code. The user ticks the agreement box, enters a phone
 * number and passes a Captcha shown in a CustomDialog, and only then is a code sent and the code
 * field shown. The activity reaches the server only through the LoginContract.Presenter built in
 * createPresenter, which calls back showLogin*, sendMessage* and doSuccess. The label of
 * btn_other_login serves as the mode flag. isVerify and currentSecond are shared by the click
 * handlers, the captcha listener and the countdown TimerTask, which runs on a Timer thread and
 * makes its UI changes through runOnUiThread.
 */
package com.melsario.aismart.module.login

import android.content.Intent
import android.view.View
import com.luozm.captcha.Captcha
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.Token
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.utils.PrivateProtocolUtil
import com.melsario.aismart.views.CustomDialog
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_phone_login_bottom.*
import org.greenrobot.eventbus.EventBus

class LoginBottomActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {
    //是否验证通过
    private var isVerify = false

    /**
     * timerTask is null before any countdown and after stopTimerTask; timer is created lazily in
     * starTimerTask and is dropped only by stopTimer.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Seconds left before another code may be requested; 60 means idle, so the get-code handler
     * treats any lower value as a running countdown.
     */
    private var currentSecond = 60

    override fun createPresenter(): LoginContract.Presenter = LoginPresenter()

    /**
     * Passing this captcha sends the first SMS code, swaps the phone row for the code row,
     * relabels the button to 登录 (the value the button handler checks) and starts the countdown.
     */
    fun customDialog() {
        val dialog = CustomDialog(this)
        dialog.setMessage("请您完成验证")
        dialog.findViewById<Captcha>(R.id.captCha).setCaptchaListener(object : Captcha.CaptchaListener {
            override fun onAccess(time: Long): String {
                isVerify = true
                mPresenter?.sendMessage(et_username.text.toString())
                dialog.dismiss()

                ll_phone.visibility = View.GONE
                ll_password.visibility = View.VISIBLE
                btn_other_login.setText("登录")
                starTimerTask()
                return "验证通过"
            }

            // A failed attempt leaves the dialog open for a retry; only onMaxFailed closes it.
            override fun onFailed(count: Int): String {
                isVerify = false
                return "验证失败"
            }

            override fun onMaxFailed(): String {
                isVerify = false
                dialog.dismiss()
                return "可以走了"
            }
        })
        dialog.show()
    }

    override fun initView() {
        super.initView()
        // 设置按钮为半透明
        btn_other_login.alpha = 0.5f;
        iv_checkbox.setOnClickListener {
            if (checkbox.isChecked) {
                iv_checkbox.setBackgroundResource(R.drawable.icon_uncheck)
                checkbox.isChecked = false
                btn_other_login.alpha = 0.5f;
            } else {
                iv_checkbox.setBackgroundResource(R.drawable.icon_checked)
                checkbox.isChecked = true
                btn_other_login.alpha = 1f;
            }
        }

        iv_close.setOnClickListener {
            // Posts CollegeEvent with code 4 to its subscribers before closing.
            EventBus.getDefault().post(CollegeEvent(4, ""))
            finish()
        }


        // Tapping the agreement text toggles the same checkbox as the icon, with the same drawable
        // and alpha changes.
        tv_prolcy.setOnClickListener {
            if (checkbox.isChecked) {
                iv_checkbox.setBackgroundResource(R.drawable.icon_uncheck)
                checkbox.isChecked = false
                btn_other_login.alpha = 0.5f;
            } else {
                iv_checkbox.setBackgroundResource(R.drawable.icon_checked)
                checkbox.isChecked = true
                btn_other_login.alpha = 1f;
            }
        }


        // 用户服务协议 隐私政策
        val userPolicy =
            PrivateProtocolUtil.PrivateProtocolInfo(
                " 用户服务协议 ",
                PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL,
                "#C01444"
            ) { pe: PrivateProtocolUtil.ProtocolEnum ->
                if (PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL == pe) {
                    // 跳转到自己的隐私协议页面，这个协议页面网络传递然后显示

                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("vrurl", "https://policy.example/policy/?type=1")
                    intent.putExtra("title", "用户服务协议")
                    startActivity(intent)
                }
            }

        val privacy = PrivateProtocolUtil.PrivateProtocolInfo(
            " 隐私政策",
            PrivateProtocolUtil.ProtocolEnum.PRIVATE_PROTOCOL,
            "#C01444"
        ) { pe: PrivateProtocolUtil.ProtocolEnum ->
            if (PrivateProtocolUtil.ProtocolEnum.PRIVATE_PROTOCOL == pe) {
                // 跳转到自己的隐私协议页面，这个协议页面网络传递然后显示

                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("vrurl", "https://policy.example/policy/?type=2")
                intent.putExtra("title", "隐私政策")
                startActivity(intent)
            }
        }

        // Each entry's callback compares its own enum, so a tap opens only the matching page in
        // WebViewActivity, passed through the vrurl and title extras.
        val links = LinkedList<PrivateProtocolUtil.PrivateProtocolInfo>()
        links.add(userPolicy)
        links.add(privacy)

        PrivateProtocolUtil.showDialog(
            this, tv_prolcy,
            "我已阅读并同意", links, ""
        )

        btn_other_login.setOnClickListener {

            // The label is the state: it reads 登录 only after a captcha has passed, so this branch
            // logs in with the typed code; otherwise the tap runs phone validation and then the
            // captcha.
            if (btn_other_login.text == "登录") {
                val phone = et_username.text.toString().trim()
                val code = et_password.text.toString().trim()

                // Only an empty code is stopped here; any other text is sent as the password field
                // with type 1.
                if (code.isEmpty()) {
                    Toasty.normal(applicationContext, "请输入6位验证码").show()
                    return@setOnClickListener
                }
                doLogin(phone, code, 1)
            } else {
                if (checkbox.isChecked) {
                    validateLogin()
                } else {
                    Toasty.normal(applicationContext, "请先勾选同意选项").show()
                }
            }
        }

        tv_get_code.setOnClickListener {
            // 倒计时中，不允许触发
            if (currentSecond < 60) return@setOnClickListener

            if (et_username.text.isNullOrEmpty()) {
                Toasty.normal(applicationContext, "请输入手机号").show()
            } else {
                if (!YUtils.checkPhoneNumber(et_username.text.toString())) {
                    Toasty.normal(applicationContext, "手机号码格式错误").show()
                } else {
                    // Once a captcha has passed, later resends skip it and send directly; isVerify
                    // only goes back to false when a captcha attempt fails.
                    if (isVerify) {
                        Toasty.normal(applicationContext, "已发送验证").show()
                        mPresenter?.sendMessage(et_username.text.toString())
                        starTimerTask()
                    } else {
                        customDialog()
                    }
                }
            }
        }
    }

    /**
     * 验证登录
     */
    private fun validateLogin() {
        // The checks use the trimmed number; an empty or badly formed number shows a toast and
        // returns before the captcha dialog opens.
        YUtils.closeSoftKeyboard()
        val phone = et_username.text.toString().trim()

        if (phone.isEmpty()) {
            Toasty.normal(applicationContext, "请输入手机号").show()
            return
        }
        if (!YUtils.checkPhoneNumber(phone)) {
            Toasty.normal(applicationContext, "手机号码格式错误").show()
            return
        }

        customDialog()
    }

    /**
     * 登录
     */
    private fun doLogin(mobile: String, password: String, type: Int) {
        hideLoading()
        mPresenter?.login(mobile, password, type)
    }

    /**
     * Both login result callbacks only clear the loading indicator and toast the message; leaving
     * the screen after success happens in doSuccess.
     */
    override fun showLoginSuccess(successMessage: String) {
        YUtils.hideLoading()
        Toasty.normal(applicationContext, successMessage).show()
    }

    override fun showLoginFailed(errorMessage: String) {
        YUtils.hideLoading()
        Toasty.normal(applicationContext, errorMessage).show()
    }

    override fun sendMessageSuccess(successMessage: String) {
        // Grays the get-code text; the countdown task restores color_C01444 when it finishes.
        tv_get_code.setTextColor(resources.getColor(R.color.color_747474))
        Toasty.normal(applicationContext, "验证码发送成功").show()
    }

    override fun sendMessageFailed(errorMessage: String) {
        Toasty.normal(applicationContext, errorMessage).show()
    }

    /**
     * Saves the token id under "token", sets isLogin, and posts LoginEvent to subscribers before
     * this screen closes.
     */
    override fun doSuccess(token: BaseBean<Token>) {
        println("doSuccess token：${token.data?.tokenId}")
        SpUtil.setString("token", token.data.tokenId)
        SpUtil.setBoolean("isLogin", true)
        EventBus.getDefault().post(LoginEvent(1, "login"))
        finish()
    }

    private fun initTimerTask() {
        // With no delay and a 1000 ms period, the first run shows 59s at once and the sixtieth
        // shows 0s. The sixty-first run, about 60 s after the start, cancels the task, restores
        // the label and colour, and resets currentSecond to 60, which unlocks the get-code tap.
        timerTask = object : TimerTask() {
            override fun run() {
                if (currentSecond == 0) {
                    timerTask?.cancel()
                    runOnUiThread {
                        tv_get_code.text = "获取验证码"
                        tv_get_code.setTextColor(resources.getColor(R.color.color_C01444))
                    }
                    currentSecond = 60
                } else {
                    currentSecond -= 1
                    runOnUiThread {
                        tv_get_code.text = "${currentSecond}s重新发送"
                    }
                }
            }
        }
    }

    private fun starTimerTask() {
        // A TimerTask can be scheduled only once, so any running task is cancelled and a fresh one
        // is built. The daemon Timer is reused. currentSecond is not reset here, so the new task
        // continues from its current value.
        stopTimerTask()
        initTimerTask()
        if (timer == null) {
            timer = Timer(true)
        }
        timer?.schedule(timerTask, 0, 1000)
    }

    private fun stopTimerTask() { //销毁掉正在运行的任务
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    /**
     * Cancels both the task and the Timer thread; onDestroy calls it so that no tick keeps posting
     * to a finished activity.
     */
    private fun stopTimer() {
        stopTimerTask()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_phone_login_bottom
}
