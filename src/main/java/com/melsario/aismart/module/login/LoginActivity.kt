/*
 * Drives a phone login screen with two routes, a one-key login and a phone-plus-SMS-code login,
 * and each needs the agreement checkbox ticked first. Before a code is requested, the user must
 * pass a captcha in a CustomDialog. Once it passes, the presenter sends the message and a
 * one-second countdown locks the code button. Login requests go to the presenter, which answers
 * through the View callbacks; doSuccess stores the token and a login flag, posts a LoginEvent and
 * closes the screen. The timer thread and the click handler share currentSecond, and onDestroy
 * tears the timer down.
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
import kotlinx.android.synthetic.main.activity_phone_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity: BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Doubles as the countdown state: 60 means idle, so the code button accepts clicks only at 60,
     * and any lower value means a countdown is running.
     */
    private var currentSecond: Int = 60

    override fun createPresenter(): LoginContract.Presenter? = LoginPresenter()

    /**
     * Passing the captcha sends the code request, closes the dialog and starts the countdown. A
     * plain failure leaves the dialog open for another try, and reaching the failure limit closes
     * it without sending. The returned strings are the texts handed back to the Captcha widget.
     */
    fun customDialog() {
        val customDialog = CustomDialog(this)
        customDialog.setMessage("请您完成验证")
        customDialog.findViewById<Captcha>(R.id.captCha).setCaptchaListener(object : Captcha.CaptchaListener {
            override fun onAccess(time: Long): String {
                isVerify = true
                mPresenter?.sendMessage(et_username.text.toString())
                customDialog.dismiss()
                starTimerTask()
                return "验证通过"
            }

            override fun onFailed(count: Int): String {
                isVerify = false
                return "验证失败"
            }

            override fun onMaxFailed(): String? {
                isVerify = false
                customDialog.dismiss()
                return "可以走了"
            }
        })
        customDialog.show()
    }

    /**
     * Set once the captcha passes and kept for the life of the activity, so later code requests
     * skip the dialog.
     */
    private var isVerify = false;

    override fun initView() {
        super.initView()
        // The other-login button starts dimmed because the checkbox starts unticked; every toggle
        // below keeps its alpha in step with the checked state.
        btn_other_login.alpha = 0.5f
        iv_checkbox.setOnClickListener {
            if (checkbox.isChecked) {
                iv_checkbox.setBackgroundResource(R.drawable.icon_uncheck)
                checkbox.isChecked = false
                btn_other_login.alpha = 0.5f
            } else {
                iv_checkbox.setBackgroundResource(R.drawable.icon_checked)
                checkbox.isChecked = true
                btn_other_login.alpha = 1f
            }
        }
        iv_close.setOnClickListener {
            EventBus.getDefault().post(CollegeEvent(4, ""))
            finish()
        }
        // Swaps the one-key panel for the phone card and shows the code-login button; nothing in
        // this class switches it back.
        tv_other_login.setOnClickListener {
            cv_other_phone.visibility = View.VISIBLE
            ll_onekey_login.visibility = View.GONE
            btn_other_login.visibility = View.VISIBLE
        }
        // Tapping the agreement text toggles the checkbox exactly as tapping the icon does.
        tv_prolcy.setOnClickListener {
            if (checkbox.isChecked) {
                iv_checkbox.setBackgroundResource(R.drawable.icon_uncheck)
                checkbox.isChecked = false
                btn_other_login.alpha = 0.5f
            } else {
                iv_checkbox.setBackgroundResource(R.drawable.icon_checked)
                checkbox.isChecked = true
                btn_other_login.alpha = 1f
            }
        }

        // Each protocol entry's click callback receives the enum of the tapped item and opens
        // WebViewActivity only when it matches its own type, passing the page address under
        // "vrurl" and the heading under "title".
        val userProtocolInfo = PrivateProtocolUtil.PrivateProtocolInfo(
            " 用户服务协议 ",
            PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL,
            "#C01444"
        ) {
            if (PrivateProtocolUtil.ProtocolEnum.USER_PROTOCOL == it) {
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra("vrurl","https://policy-site.example/policy/?type=1")
                    putExtra("title","用户服务协议")
                })
            } }

        val secretProtocolInfo = PrivateProtocolUtil.PrivateProtocolInfo(
            " 隐私政策",
            PrivateProtocolUtil.ProtocolEnum.PRIVATE_PROTOCOL,
            "#C01444"
        ) {
            if (PrivateProtocolUtil.ProtocolEnum.PRIVATE_PROTOCOL == it) {
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra("vrurl","https://policy-site.example/policy/?type=2")
                    putExtra("title","隐私政策")
                })
            }
        }
        val list = LinkedList<PrivateProtocolUtil.PrivateProtocolInfo>()
        list.add(userProtocolInfo)
        list.add(secretProtocolInfo)

        // Hands the agreement text view, the prefix text and both entries, in list order, to
        // PrivateProtocolUtil.
        PrivateProtocolUtil.showDialog(this, tv_prolcy, "我已阅读并同意", list,"")


        // One-key login sends only the phone field text with an empty code and type 2, without
        // checking the number format.
        btn_login.setOnClickListener {
            if (checkbox.isChecked){
                validateOneKey()
            }else{
                Toasty.normal(applicationContext, "请先勾选同意选项").show()
            }
        }
        btn_other_login.setOnClickListener {
            if (checkbox.isChecked){
                validateLogin()
            }else{
                Toasty.normal(applicationContext, "请先勾选同意选项").show()
            }

        }
        // Checks run in order: countdown running, empty number, bad format, then captcha state.
        // For example, a valid number with isVerify false opens the captcha dialog, and the send
        // then happens in onAccess instead of here.
        tv_get_code.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (currentSecond < 60) return
                if (et_username.text.isNullOrEmpty()){
                    Toasty.normal(applicationContext, "请输入手机号").show()
                    return
                }
                if (!YUtils.checkPhoneNumber(et_username.text.toString())){
                    Toasty.normal(applicationContext, "手机号码格式错误").show()
                    return
                }
                if (isVerify){
                    Toasty.normal(applicationContext, "已发送验证").show()
                    mPresenter?.sendMessage(et_username.text.toString())
                    starTimerTask()
                }else {
                    customDialog()
                }
            }
        })
    }

    /**
     * Trims both fields and rejects an empty or malformed phone number or an empty code, then logs
     * in with type 1. The code's length is not checked here.
     */
    private fun validateLogin() {
        YUtils.closeSoftKeyboard()

        val username = et_username.text.toString().trim()
        val password = et_password.text.toString().trim()

        if (username.isEmpty()) {
            Toasty.normal(applicationContext, "请输入手机号").show()
            return
        }
        if (!YUtils.checkPhoneNumber(username)){
            Toasty.normal(applicationContext, "手机号码格式错误").show()
            return
        }

        if (password.isEmpty()) {
            Toasty.normal(applicationContext, "请输入6位验证码").show()
            return
        }
        doLogin(username, password,1)
    }

    private fun validateOneKey(){
        YUtils.closeSoftKeyboard()
        val username = et_username.text.toString().trim()
        doLogin(username, "",2)
    }

    /**
     * Both login routes end here; the presenter's answer arrives through showLoginSuccess,
     * showLoginFailed or doSuccess.
     */
    private fun doLogin(username: String, password: String, type: Int) {
        hideLoading()
        mPresenter?.login(username, password, type)
    }

    override fun showLoginSuccess(successMessage: String) {
        YUtils.hideLoading()
        Toasty.normal(applicationContext, successMessage).show()
    }

    override fun showLoginFailed(errorMessage: String) {
        YUtils.hideLoading()
        Toasty.normal(applicationContext, errorMessage).show()
    }

    override fun sendMessageSuccess(successMessage: String) {
        // Greys the code button text; initTimerTask restores the accent color when the countdown
        // ends.
        tv_get_code.setTextColor(resources.getColor(R.color.color_747474))
        Toasty.normal(applicationContext, "验证码发送成功").show()
    }

    override fun sendMessageFailed(errorMessage: String) {
        Toasty.normal(applicationContext, errorMessage).show()
    }

    /**
     * data must be non-null here, or the !! throws. Both values are stored before LoginEvent is
     * posted, so a subscriber that reads SpUtil when the event arrives sees them.
     */
    override fun doSuccess(token: BaseBean<Token>) {
        println("doSuccess token：" + if (token.data?.tokenId != null) "<received>" else null)
        SpUtil.setString("token", token.data!!.tokenId)
        SpUtil.setBoolean("isLogin", true)
        EventBus.getDefault().post(LoginEvent(1, "login"))
        finish()
    }

    /**
     * The task runs on the Timer's background thread, so label changes go through runOnUiThread.
     * Each tick lowers currentSecond and shows it. Starting from 60, the first tick shows 59s and
     * the tick that reaches 0 shows 0s. The next tick cancels the task, restores the label and
     * color, and resets currentSecond to 60, which re-enables the button.
     */
    private fun initTimerTask() {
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
                    currentSecond--
                    runOnUiThread {
                        tv_get_code.text =  currentSecond.toString() + "s重新发送"
                    }
                }
            }
        }
    }

    /**
     * A cancelled or already scheduled TimerTask cannot be scheduled again, so the old task is
     * cancelled and a fresh one is built each time. The daemon Timer is created once and reused,
     * and delay 0 runs the first tick at once.
     */
    private fun starTimerTask() {
        stopTimerTask()
        initTimerTask()
        if (timer == null) {
            timer = Timer(true)
        }
        timer?.schedule(timerTask, 0, 1000)
    }

    /**
     * Cancelling only the task keeps the timer thread alive for the next countdown.
     */
    private fun stopTimerTask() {
        timerTask?.let {
            it.cancel()
            timerTask = null
        }
    }

    /**
     * 销毁定时器
     */
    private fun stopTimer() {
        stopTimerTask()
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    /**
     * Cancels the timer so its task stops touching views once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_phone_login

}
