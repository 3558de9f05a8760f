/*
 * Shows and edits the signed-in user's profile page: nickname, score and rank, region and
 * subjects, a VIP badge, and links to other screens. Profile data comes from `selectDcustomer`,
 * which also refreshes the badge through `feedbackstatisticsCanUseVip`. These run on first load,
 * on `LoginEvent`, and on pull-to-refresh, but only while the "isLogin" preference is true.
 * Otherwise the views are reset to a placeholder state. Nickname editing toggles the edit, save
 * and clear icons around `tv_nike` and sends the new name through `updateNick`. `dcustomer` and
 * `nick` keep the last loaded or saved values between these steps.
 */
package com.melsario.aismart.module.my

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.RefreshMyPage
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.event.MainEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity
import com.melsario.aismart.module.duihuan.DuihuanActivity
import com.melsario.aismart.module.editscore.EditScoreActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.login.SettingActivity
import com.melsario.aismart.module.login.YiJianFanKuiActivity
import com.melsario.aismart.module.order.OrderActivity
import com.melsario.aismart.module.vip.VIPPageActivity
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_my.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last profile returned with status 1; stays null until the first successful load, so later
     * `?.` reads fall back to placeholders.
     */
    var dcustomer: Dcustomer? = null
    /**
     * True once the edit icon has opened nickname editing; `updateNick` resets it on any server
     * reply, success or not.
     */
    var edit: Boolean = false
    var nick: String = ""
    /**
     * Holds only the profile request's subscription, so `onDestroyView` can drop it before the
     * views it writes to are gone.
     */
    private val profileDisposables = CompositeDisposable()
    /**
     * Starts the profile request and then the VIP badge request right away, without waiting for
     * the first to finish, so both run at once.
     */
    fun selectDcustomer() {

        RetrofitService.getApiService().selectDcustomer()
            .subscribeOn(Schedulers.io()) //被观察者所在线程
            .observeOn(AndroidSchedulers.mainThread()) //回调观察者所在线程
            .subscribe(object : Observer<BaseBean<Dcustomer>> {
                override fun onNext(dataModel: BaseBean<Dcustomer>) {
                    // Views are filled only for status 1; any other status just toasts the server
                    // message and leaves the views unchanged.
                    if (dataModel.status == 1) {
                        dcustomer = dataModel.data
                        tv_nike.setText(dcustomer?.studentName ?: "起个昵称")
                        nick =  dcustomer?.studentName ?: "起个昵称"
                        tv_my_gaokaofenshu.setText("${StringUtil().formatIntValue(dcustomer?.estimateScore)}分 · 排名${StringUtil().formatIntValue(dcustomer?.studentRank)}")
                        // Splits the subject list on "、" and rejoins each part with a trailing
                        // space, e.g. "A、B" becomes "A B ". If `subjectTypeStr` is null, the info
                        // line keeps its previous text.
                        dcustomer?.subjectTypeStr?.let { strValue ->
                            val parts = strValue.split("、")
                            // 创建一个空的字符串用于存储结果
                            var result = ""
                            // 遍历数组中的每个元素并拼接到结果字符串中
                            for (part in parts) {
                                result += "$part "
                            }
                            tv_my_student_info.setText("${dcustomer?.regionName ?: "--"} · $result")
                        }
                    } else {
                        Toasty.normal(requireContext(), dataModel.message).show()
                    }
                }
                override fun onError(e: Throwable) {
                    Toasty.normal(requireContext(), "获取失败"+e.message).show()
                }
                override fun onComplete() {         }
                override fun onSubscribe(d: Disposable) { profileDisposables.add(d) }
            })
        feedbackstatisticsCanUseVip()
    }

    /**
     * Refreshes only the VIP badge, not the profile, and only when logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: RefreshMyPage) {
        if (SpUtil.getBoolean("isLogin",false)==true){
            feedbackstatisticsCanUseVip()
        }

    }
    /**
     * Requests VIP status with the fixed argument 0 and sets the badge icon. Errors and non-1
     * statuses are silently ignored, so the badge keeps its last image.
     */
    fun feedbackstatisticsCanUseVip() {
        RetrofitService.getApiService().feedbackstatisticsCanUseVip(0)
            .subscribeOn(Schedulers.io()) //被观察者所在线程
            .observeOn(AndroidSchedulers.mainThread()) //回调观察者所在线程
            .subscribe(object : Observer<BaseBean<CanUseVip>> {
                override fun onNext(dataModel: BaseBean<CanUseVip>) {
                    if (dataModel.status == 1) {
                        // Compares through `toString()`, so `canUse` matches whether the server
                        // sends the number 2 or the string "2". Every other value shows the "n"
                        // icon.
                        if (dataModel.data.canUse.toString()=="2"){
                            iv_vip_tag.setImageResource(R.mipmap.my_vip_tap_y)
                        }else{
                            iv_vip_tag.setImageResource(R.mipmap.my_vip_tap_n)
                        }
                    }
                }
                override fun onComplete() { }

                override fun onError(e: Throwable) { }

                override fun onSubscribe(d: Disposable) {}

            })
    }


    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_my
    }

    /**
     * Same branch as the `LoginEvent` handler and `onRefresh`: load when logged in, otherwise
     * clear the score and info lines and show the default nickname and badge.
     */
    override fun initData() {
        if (SpUtil.getBoolean("isLogin",false)==true){
            selectDcustomer()
        }else{
            tv_nike.setText("起个昵称")
            iv_vip_tag.setImageResource(R.mipmap.my_vip_tap_n)
            tv_my_gaokaofenshu.setText("")
            tv_my_student_info.setText("")
        }
    }

    /**
     * Also fires after this fragment's own nickname save posts `LoginEvent`, which reloads the
     * profile from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: LoginEvent) {
        if (SpUtil.getBoolean("isLogin",false)==true){
            selectDcustomer()
        }else{
            tv_nike.setText("起个昵称")
            iv_vip_tag.setImageResource(R.mipmap.my_vip_tap_n)
            tv_my_gaokaofenshu.setText("")
            tv_my_student_info.setText("")
        }
    }

    override fun lazyLoad() {}

    /**
     * Clears subscriptions before the superclass tears down the view, so a late profile reply
     * cannot touch released views.
     */
    override fun onDestroyView() {
        profileDisposables.clear()
        super.onDestroyView()
    }
    private fun initSwipeRefreshLayout() {
        swipe_refresh.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        swipe_refresh.setOnRefreshListener(this)
    }
    /**
     * `initListener` runs before the `iv_edit` lambda below is attached. The lambda therefore
     * replaces the fragment-wide listener for that view; reordering these calls would change what
     * tapping the edit icon does.
     */
    override fun initView(view: View) {
        my_back.setOnClickListener {
            EventBus.getDefault().post(MainEvent(0))
        }
        initSwipeRefreshLayout()
        initListener()
        tv_version.setText("版权所有  V${YUtils.getVersionName()}版本")
        // Tries one specific browser package first. If that app is absent, it retries with the
        // package cleared so the system chooses any handler.
        ll_beianbianhao.setOnClickListener {
            var intent = Intent()
            intent.action = Intent.ACTION_VIEW
            var contentUrl = Uri.parse("https://beian.miit.gov.cn")
            intent.data = contentUrl
            intent.setPackage("com.android.browser")
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                intent.setPackage(null)
                startActivity(intent)
            }
        }
        tv_nike.setCursorVisible(false)
        // Returning false leaves the touch unconsumed, so the text field still takes focus and
        // places the cursor normally. This only swaps the icons into edit state; it does not set
        // `edit`.
        tv_nike.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                tv_nike.setCursorVisible(true)
                iv_edit.visibility = View.GONE
                iv_edit_save.visibility = View.VISIBLE
                iv_edit_clean.visibility = View.VISIBLE
            }
            false
        }
        // First tap enters edit mode and moves the cursor to the end of the text. A later tap
        // while `edit` is true saves through `updateNick`.
        iv_edit.setOnClickListener { v ->
            if (!edit) {
                // Currently not in edit mode, so enable editing.
                tv_nike.requestFocus() // Request focus for the edit text.
                tv_nike.setFocusable(true) // Set focusable to true.
                tv_nike.setCursorVisible(true) // Show the cursor.
                tv_nike.setSelection(tv_nike.getText().length) // Move cursor to the end of the text.
                iv_edit.visibility = View.GONE
                iv_edit_save.visibility = View.VISIBLE
                iv_edit_clean.visibility = View.VISIBLE
                edit = true
            } else {
                // Currently in edit mode, so save changes.
                updateNick()
            }
        }
        // Clears both the field and `nick`. Saving the empty field is then refused by the length
        // check in `updateNick`.
        iv_edit_clean.setOnClickListener {
            tv_nike.setText("")
            nick = ""
        }
        iv_edit_save.setOnClickListener {
            updateNick()
        }
    }

    /**
     * Rejects an empty field before showing a blocking loading dialog and sending only
     * `studentName` in the update map. `nick` is overwritten before the request, so it holds the
     * attempted name even if the server refuses it.
     */
    fun updateNick() {
        if (tv_nike.text.toString().length == 0) {
            Toasty.normal(requireContext(), "请输入昵称").show()
            return
        }
        YUtils.showLoading(requireActivity(), "", false)
        nick = tv_nike.text.toString()
        val map: MutableMap<String, Any> = mutableMapOf()
        map.put("studentName", nick)

        RetrofitService.getApiService().updateUserInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(dataModel: BaseBean<Any>) {
                    // Runs on every reply, so a rejected save leaves the save and clear icons
                    // visible but the next `iv_edit` tap would start editing again rather than
                    // saving.
                    edit = false
                    YUtils.hideLoading()
                    if (dataModel.status == 1) {
                        Toasty.normal(requireContext(), "昵称修改成功").show()
                        dcustomer?.studentName = nick
                        // If no profile was ever loaded, `dcustomer` is null, so the field shows
                        // the placeholder instead of the saved name.
                        tv_nike.setText(dcustomer?.studentName ?: "起个昵称")
                        tv_nike.setCursorVisible(false)
                        iv_edit_save.visibility = View.GONE
                        iv_edit.visibility = View.VISIBLE
                        iv_edit_clean.visibility = View.GONE
                        // Tells other subscribers the user data changed. This fragment's own
                        // `LoginEvent` handler reloads the profile as a result.
                        EventBus.getDefault().post(LoginEvent(1, "login"))
                    } else {
                        Toasty.normal(requireContext(), dataModel.message).show()
                    }
                }

                // The loading dialog is hidden here too, so a failed request does not leave the
                // screen blocked.
                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                    Toasty.normal(requireContext(), "获取失败"+e.message).show()
                }

                override fun onComplete() {}
            })
    }


    /**
     * The buttons' lambdas capture `popupWindow` before it is assigned, so they read whatever the
     * builder produced. If `create()` returns null, nothing is shown and the buttons never run.
     */
    fun showPop() {
        var popupWindow: PopupWindow? = null
        val view = View.inflate(activity, R.layout.pop_edit_nick, null)
        val but_cancle = view.findViewById<LinearLayout>(R.id.but_cancle)
        val but_ok = view.findViewById<LinearLayout>(R.id.but_ok)
        but_cancle.setOnClickListener { v -> popupWindow?.dismiss() }
        but_ok.setOnClickListener { v -> popupWindow?.dismiss() }
        val builder = CommonPopupWindow.PopupWindowBuilder(activity)
        builder.setView(view)
            .setOutsideTouchable(true)
            .size(-1, -1)
            .setAnimationStyle(R.style.pop_animation)
        val commonPopupWindow = builder.create()
        if (commonPopupWindow != null) {
            popupWindow = commonPopupWindow.popupWindow
        }
        popupWindow?.showAsDropDown(swipe_refresh)
    }


    /**
     * Routes every listed view to `onClick`. Any view registered here without a matching branch
     * reaches the `else` log line.
     */
    fun initListener() {
        ll_edit_score.setOnClickListener(this)
        iv_edit.setOnClickListener(this)
        ll_zhiyuanbiao.setOnClickListener(this)
        rl_login.setOnClickListener(this)
        rl_yonghu_xieyi.setOnClickListener(this)
        rl_yinsi.setOnClickListener(this)
        rl_yijianfankui.setOnClickListener(this)
        rl_duihuan.setOnClickListener(this)
        rl_order.setOnClickListener(this)
        rl_ceping_center.setOnClickListener(this)
        rl_huiyunzhongxin.setOnClickListener(this)
        iv_vip_tag.setOnClickListener(this)
    }

    private fun goToSetting() {
        startActivity(Intent(context, SettingActivity::class.java))
    }


    /**
     * Logged-in users go to score editing; everyone else is sent to the login screen first.
     */
    fun editScore(){
        if (SpUtil.getBoolean("isLogin",false)==true){
            // 已经登录
            startActivity(Intent(context, EditScoreActivity::class.java))
        }else{
            // 没有登录
            startActivity(Intent(context, OneKeyLoginActivity::class.java))
        }
    }
    /**
     * Instead of starting an activity, posts `CollegeEvent(2, "")` for another screen to react to;
     * logged-out users get the login screen.
     */
    fun zhiyuanbiao(){
        if (SpUtil.getBoolean("isLogin",false)==true){
            // 已经登录
            EventBus.getDefault().post(CollegeEvent(2, ""))
        }else{
            // 没有登录
            startActivity(Intent(context, OneKeyLoginActivity::class.java))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_edit_score -> {
                editScore()
            }
            R.id.iv_edit -> {
                editScore()
            }
            R.id.ll_zhiyuanbiao -> {
                zhiyuanbiao()
            }
            R.id.rl_login -> {
                goToSetting()
            }
            R.id.rl_yonghu_xieyi -> {
                // `WebViewActivity` reads the page address from the "vrurl" extra and its heading
                // from "title".
                var intent = Intent(activity, WebViewActivity:: class.java)
                intent.putExtra("vrurl","https://crm.policy-host.example/policy/?type=1")
                intent.putExtra("title","用户服务协议")
                startActivity(intent)
            }
            R.id.rl_yinsi -> {
                var intent = Intent(activity, WebViewActivity:: class.java)
                intent.putExtra("vrurl","https://crm.policy-host.example/policy/?type=2")
                intent.putExtra("title","隐私政策")
                startActivity(intent)
            }
            R.id.rl_yijianfankui -> {
                startActivity(Intent(context, YiJianFanKuiActivity::class.java))
            }
            R.id.rl_duihuan -> {
                // 兑换码
                startActivity(Intent(activity, DuihuanActivity::class.java))
            }
            R.id.rl_order ->{
                // 我的订单
                startActivity(Intent(activity,OrderActivity::class.java))
            }
            R.id.rl_ceping_center ->{
                // 我的测评报告中心
                startActivity(Intent(activity,CePingCenterActivity::class.java))
            }
            R.id.rl_huiyunzhongxin ->{
                startActivity(Intent(activity,VIPPageActivity::class.java))
            }
            R.id.iv_vip_tag ->{
                startActivity(Intent(activity,VIPPageActivity::class.java))
            }
            else -> {
                println("点击了")
            }
        }
    }


    /**
     * Waits 1500 ms before reloading. The null check skips the work if the fragment's view was
     * destroyed during the delay. The spinner stops right after the request starts, not when the
     * reply arrives.
     */
    override fun onRefresh() {
        swipe_refresh.postDelayed({
            if (view == null) return@postDelayed
            if (SpUtil.getBoolean("isLogin",false)==true){
                selectDcustomer()
            }else{
                tv_nike.setText("起个昵称")
                iv_vip_tag.setImageResource(R.mipmap.my_vip_tap_n)
                tv_my_gaokaofenshu.setText("")
                tv_my_student_info.setText("")
            }
            swipe_refresh.setRefreshing(false)
        }, 1500)

    }
}
