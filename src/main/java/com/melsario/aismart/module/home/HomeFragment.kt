/*
 * Drives a home screen. It loads the logged-in user's profile, a set of counts and a four-step
 * timeline through the presenter, and it redraws the header every time one of them arrives. Taps
 * are routed by the "isLogin" flag in SpUtil and by the profile's updateFlag. The results are kept
 * in dcustomer and cwb, and setLoginData reads both of them. The responses can arrive in any
 * order, so setLoginData runs after each one and draws whatever has arrived so far. A promotional
 * VIP popup is requested on every initData call. A keyboard listener clears the search field's
 * focus when the keyboard hides.
 */
package com.melsario.aismart.module.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.CWB
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.HomeVIPImageDataModel
import com.melsario.aismart.bean.MonthDisabled
import com.melsario.aismart.bean.TimerSetting
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.GPTWenTiShuRuEvent
import com.melsario.aismart.event.GPTitleEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity1
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity2
import com.melsario.aismart.module.college.CollegeActivity
import com.melsario.aismart.module.collegecompare.CollegeCompareActivity
import com.melsario.aismart.module.consult.CollegeConsultActivity
import com.melsario.aismart.module.editscore.EditScoreActivity
import com.melsario.aismart.module.gpt.GPTFragment
import com.melsario.aismart.module.home.fragments.TabFragment01
import com.melsario.aismart.module.home.fragments.TabFragment02
import com.melsario.aismart.module.home.fragments.TabFragment03
import com.melsario.aismart.module.home.fragments.TabFragment04
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity2
import com.melsario.aismart.module.other.BoardActivity
import com.melsario.aismart.module.other.LeiDaActivityNew
import com.melsario.aismart.module.other.ShengKongXianActivityNew
import com.melsario.aismart.module.other.YIFenYIDuanActivity
import com.melsario.aismart.module.specialitycompare.SpecialityCompareActivity
import com.melsario.aismart.module.specialityranking.SpecialityRankingActivity
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.GlideImageLoader
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * MVP view for the home screen. The presenter's results come back through the HomeContract.View
 * overrides below (selectDcustomerSuccess, selectCWBSuccess, getTimeSettingSuccess, tokenFailed).
 * Pull-to-refresh calls onRefresh on this fragment.
 */
class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.Presenter>(),
    HomeContract.View, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Shared by all instances through the companion object and set in selectDcustomerSuccess.
         * Kotlin's toString on a null value gives the text "null", so a missing profile or region
         * stores "null", not an empty string.
         */
        var provinceName = ""
    }

    /**
     * Profile of the logged-in user. It is null while logged out and before the first
     * selectDcustomerSuccess, and every updateFlag check then treats the user as having no score
     * entered.
     */
    var dcustomer: Dcustomer? = null
    /**
     * Counts drawn into tv_kechongji, tv_jiaowentuo and tv_kebaodi. It is null until
     * selectCWBSuccess and is cleared on logout.
     */
    var cwb: CWB? = null
    /**
     * The four tab fragments are assigned in initTimeSettingTab and replaced on each call, so they
     * stay null until a timeline with a non-null firstNodes has arrived.
     */
    var first: TabFragment01? = null
    var four: TabFragment04? = null
    var second: TabFragment02? = null
    var third: TabFragment03? = null
    /**
     * The last timeline payload passed to initTimeSettingTab.
     */
    var timerSetting: TimerSetting? = null
    var viewPagerAdapter: ComViewPagerAdapter? = null
    /**
     * Kept so that vipDisablePop can dismiss the previous window before it builds a new one.
     */
    private var vipPop: PopupWindow? = null
    /**
     * Kept so that vipShowImagePop can dismiss an earlier promotional popup before it shows
     * another, and so that the popup's own close and image handlers can dismiss it.
     */
    private var vipShowImagePopView: PopupWindow? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun lazyLoad() {

    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun createPresenter(): HomeContract.Presenter {
        return HomePresenter()
    }


    /**
     * Sets the three colors the spinner cycles through and makes this fragment the refresh
     * listener.
     */
    private fun initSwipeRefreshLayout() {
        //设置颜色变化圆圈
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * The refresh is simulated with a fixed 1500 ms delay. The spinner stops when the delay ends,
     * not when the responses arrive, and a logged-out user gets only the spinner with no requests.
     */
    override fun onRefresh() {
        swipe_refresh.postDelayed({
            // The callback can run after the view has been destroyed, and touching the synthetic
            // views then would fail, so it returns early.
            if (view == null) return@postDelayed
            if (SpUtil.getBoolean("isLogin")) {
                mPresenter?.selectDcustomer()
                mPresenter?.selectCWB("")
                mPresenter?.getTimeSetting()
            }
            swipe_refresh.setRefreshing(false)

        }, 1500)

    }

    /**
     * Sticky delivery means the most recent GPTitleEvent is received even when it was posted
     * before this fragment registered, so the title is filled in as soon as subscription happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun subScribeFun(event: GPTitleEvent) {
        home_gpt_title_text.text = event.firstTitle
    }

    /**
     * Holds the keyboard listener created in initView so that it can be released when the view
     * goes away.
     */
    private var softKeyBoardListener: GPTFragment.SoftKeyBoardListener? = null

    override fun onDestroyView() {
        // Released before super.onDestroyView so that a keyboard-hide callback cannot reach
        // et_search after its view is gone.
        softKeyBoardListener?.release()
        softKeyBoardListener = null
        super.onDestroyView()
    }

    override fun initView(view: View) {
        super.initView(view)
        initSwipeRefreshLayout()
        // initView can run again when the view is recreated. Releasing the old listener first
        // keeps two listeners from existing at once.
        softKeyBoardListener?.release()
        softKeyBoardListener = GPTFragment.SoftKeyBoardListener.setListener(requireActivity(),
            object : GPTFragment.SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                }

                // Only the hide event matters here. Clearing focus removes the cursor from the
                // search box once the keyboard has closed.
                override fun keyBoardHide(height: Int) {
                    et_search.clearFocus()
                }

            });
        initListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cleanSearchEvent(event: CleanSearchEvent) {
        // Only events whose from value is 1 clear this screen's search box. Other values are meant
        // for other screens and are ignored.
        if (event.from == 1) {
            et_search.setText("")
        }
    }

    /**
     * The event's contents are ignored and the stored flag is read again. Logging in re-requests
     * all three data sets, and logging out clears the cached data and redraws the placeholder
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: LoginEvent) {
        if (SpUtil.getBoolean("isLogin")) {
            mPresenter?.selectDcustomer()
            mPresenter?.selectCWB("")
            mPresenter?.getTimeSetting()
        } else {
            dcustomer = null
            cwb = null
            setLoginData()
        }

    }

    /**
     * loginPopWindow is a local that starts as null, so every call inflates the layout and builds
     * a new popup. The isShowing check below therefore only ever sees this newly built window.
     */
    private fun initLoginPopupWindow() {
        //默认设置为null
        var loginPopWindow: PopupWindow? = null

        if (loginPopWindow == null) {
            val contentView: View =
                View.inflate(requireContext(), R.layout.pop_login_layout, null)
            val mTv_pop_other_login =
                contentView.findViewById<TextView>(R.id.tv_pop_other_login)
            val iv_pop_login_close =
                contentView.findViewById<ImageView>(R.id.iv_pop_login_close)
            val ll_pop_onekey_login =
                contentView.findViewById<LinearLayout>(R.id.ll_pop_onekey_login)
            val cv_pop_other_phone = contentView.findViewById<CardView>(R.id.cv_pop_other_phone)

            // The lambda captures the local variable, not its value at this point. By the time the
            // close button is tapped, the variable already holds the built window.
            iv_pop_login_close?.setOnClickListener {
                loginPopWindow?.dismiss()
            }

            // Switches the popup in place from the one-key panel to the other-phone panel without
            // building a new window.
            mTv_pop_other_login?.setOnClickListener {
                ll_pop_onekey_login.visibility = View.GONE
                cv_pop_other_phone.visibility = View.VISIBLE
            }

            loginPopWindow =
                CommonPopupWindow.PopupWindowBuilder(requireContext()).apply {
                    this.setView(contentView)
                    this.setFocusable(true)
                    this.setOutsideTouchable(true)
                    this.enableBackgroundDark(true)
                    this.size(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    this.setAnimationStyle(R.style.pop_animation)
                }.create()?.popupWindow
        }

        // 防止重复按按钮
        if (loginPopWindow?.isShowing == true) {
            loginPopWindow?.dismiss()
        }

        // The popup fills the parent and is anchored to fragment_home_root, so it covers the whole
        // home screen.
        loginPopWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.fragment_home_root),
            0, 0, Gravity.BOTTOM)


    }


    fun initListener() {
        // Posts two events in order: CollegeEvent(3, "") first, then the trimmed search text.
        // Receivers on other screens see them in that order.
        rl_shuruchaxundaxue.setOnClickListener {
            et_search.clearFocus()
            EventBus.getDefault().post(CollegeEvent(3, ""))
            EventBus.getDefault().post(GPTWenTiShuRuEvent(et_search.text.trim().toString()))
        }
        // Each of the three count blocks follows the same gate. A logged-out user goes to login. A
        // logged-in user whose dcustomer is missing or whose updateFlag is not "1" goes to score
        // entry. Otherwise VolunteerFillActivity opens with index 0, 1 or 2 depending on the
        // block.
        ll_kechongji.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    // With dcustomer null, dcustomer?.updateFlag is null, and null == "1" is
                    // false. A logged-in user whose profile has not loaded yet is therefore sent
                    // to EditScoreActivity.
                    if (dcustomer?.updateFlag == "1") {
                        var intent = Intent(context, VolunteerFillActivity::class.java)
                        intent.putExtra("index", 0)
                        startActivity(intent)
                    } else {
                        startActivity(Intent(context, EditScoreActivity::class.java))
                    }
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })
        ll_jiaowentuo.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    if (dcustomer?.updateFlag == "1") {
                        var intent = Intent(context, VolunteerFillActivity::class.java)
                        intent.putExtra("index", 1)
                        startActivity(intent)
                    } else {
                        startActivity(Intent(context, EditScoreActivity::class.java))
                    }
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })
        ll_kebaodi.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    if (dcustomer?.updateFlag == "1") {
                        var intent = Intent(context, VolunteerFillActivity::class.java)
                        intent.putExtra("index", 2)
                        startActivity(intent)
                    } else {
                        startActivity(Intent(context, EditScoreActivity::class.java))
                    }
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })

        // Score editing only needs a login. It does not check updateFlag.
        ll_edit_info.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    startActivity(Intent(context, EditScoreActivity::class.java))
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })
        ll_input_score.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {

                    startActivity(Intent(context, EditScoreActivity::class.java))
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }

            }
        })

        // Same gate as the count blocks. The final step does not start an activity directly; it
        // goes through monthDisabled.
        iv_ai_tianbao.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    if (dcustomer?.updateFlag == "1") {
                        // Navigation waits for the month-disabled check. If that request fails or
                        // returns no data, the callback never fires and the click does nothing.
                        // 跳转AI报志愿填报
                        monthDisabled(VipCheckCallback(this@HomeFragment))
                    } else {
                        startActivity(Intent(context, EditScoreActivity::class.java))
                    }
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })

        // 自主填报
        tv_zizhutianbao.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    if (dcustomer?.updateFlag == "1") {
                        // 跳转 志愿填报 ||| 自主填报
                        var intent = Intent(context, VolunteerFillActivity::class.java)
                        intent.putExtra("index", 0)
                        startActivity(intent)
                    } else {
                        startActivity(Intent(context, EditScoreActivity::class.java))
                    }

                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })
        // Both assessment entries require only a login. They pass "from" as 1 or 2 to two
        // different activities.
        ll_zhongxuesheng.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    var intent = Intent(context, CePingCenterActivity1::class.java)
                    intent.putExtra("from", 1)
                    startActivity(intent)
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })
        ll_xingaokao.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (SpUtil.getBoolean("isLogin")) {
                    var intent = Intent(context, CePingCenterActivity2::class.java)
                    intent.putExtra("from", 2)
                    startActivity(intent)
                } else {
                    startActivity(Intent(context, OneKeyLoginActivity2::class.java))
                }
            }
        })
        // From here on, every entry opens its screen without a login check.
        ll_college_list.setOnClickListener {
            startActivity(Intent(context, CollegeActivity::class.java))
        }
        rl_college_duibi.setOnClickListener {
            startActivity(Intent(context, CollegeCompareActivity::class.java))
        }
        rl_college_cankao.setOnClickListener {
            startActivity(Intent(context, CollegeConsultActivity::class.java))
        }
        ll_zhengcejieduBlock.setOnClickListener {
            startActivity(Intent(context, YIFenYIDuanActivity::class.java))
        }
        ll_shengkongxianBlock.setOnClickListener {
            startActivity(Intent(context, BoardActivity::class.java))
        }
        ll_yifenyiduanBlock.setOnClickListener {
            startActivity(Intent(context, LeiDaActivityNew::class.java))
        }
        ll_shujuleidaBlock.setOnClickListener {
            startActivity(Intent(context, ShengKongXianActivityNew::class.java))
        }
        iv_mulu.setOnClickListener {
            var intent = Intent(context, CollegeActivity::class.java)
            // Opens the same activity as ll_college_list but passes currentItem 1.
            intent.putExtra("currentItem", 1)
            startActivity(intent)
        }
        iv_duibi.setOnClickListener {
            startActivity(Intent(context, SpecialityCompareActivity::class.java))
        }
        iv_specialityranking.setOnClickListener {
            startActivity(Intent(context, SpecialityRankingActivity::class.java))
        }
    }

    /**
     * 判断包月接口是否开启
     */
    fun monthDisabled(callback: MonthDisCallBack) {
        //开启一个异步的网络请求，这里用到了RxJava
        RetrofitService.getApiService().monthDisabled()
            .subscribeOn(Schedulers.io())//请求网络
            .observeOn(AndroidSchedulers.mainThread())//回到主线程处理结果回调。
            .subscribe(object : Observer<BaseBean<MonthDisabled>> {
                // The Disposable is not stored, so nothing here cancels the request if the
                // fragment goes away.
                override fun onSubscribe(d: Disposable) {
                }

                // observeOn puts this on the main thread, so the callback may touch views
                // directly.
                override fun onNext(t: BaseBean<MonthDisabled>) {
                    t.data?.let { callback.onBack(it) }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    // vip营销
    fun getHomeVipCenterFindPopularizeCard() {
        // Same pattern as monthDisabled: the request runs on the io scheduler and the result
        // arrives on the main thread.
        RetrofitService.getApiService().vipCenterFindPopularizeCard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<HomeVIPImageDataModel>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

                override fun onNext(t: BaseBean<HomeVIPImageDataModel>) {
                    // The response can arrive after the view is gone. vipShowImagePop uses
                    // requireView and requireActivity, which throw in that state, so the method
                    // returns early.
                    if (!isAdded || view == null) return
                    // The popup appears only when all of these hold: status is 1, data is
                    // non-null, isBuy is false, popularize is true and info is non-null. If any
                    // one fails, the response is dropped silently.
                    if (t.status == 1 && t.data != null) {
                        // 如果不是vip会员
                        if (!t.data.isBuy) {
                            // 如果需要推广
                            if (t.data.popularize) {
                                if (t.data.info != null) {
                                    vipShowImagePop(t.data)
                                }
                            }
                        }
                    }

                }

            })
    }

    /**
     * vipPop 营销
     */
    // 增加营销型vip页面展示
    fun vipShowImagePop(vipModel:HomeVIPImageDataModel) {
        // Dismissing any earlier popup first keeps two promotional windows from stacking when the
        // request completes more than once, for example after initData runs again.
        vipShowImagePopView?.dismiss()
        val contentView = View.inflate(requireActivity(), R.layout.pop_show_vip_pic, null)
        // 背景图片
        contentView?.apply {
            // info is read without a null check. The only caller, the response handler above, has
            // already checked that it is non-null.
            val vipImage = vipModel.info.activityImg
            GlideImageLoader().displayImageRound(
                this@HomeFragment.context,
                vipImage,
                findViewById<ImageView>(R.id.vip_show_bg_imageview),
                10
            )
            findViewById<RelativeLayout>(com.melsario.aismart.R.id.iv_pop_close)?.setOnClickListener {
                vipShowImagePopView?.dismiss()
            }
            // Tapping the image opens the detail screen with four extras copied from info, then
            // closes the popup behind it.
            findViewById<LinearLayout>(R.id.vip_show_imge_bg)?.setOnClickListener(){
                var intent = Intent(this@HomeFragment.context, VIPDetaIlsPageActivity::class.java)
                intent.putExtra("introduceImage",vipModel.info.introduceImage)
                intent.putExtra("status",vipModel.info.status)
                intent.putExtra("price",vipModel.info.price)
                intent.putExtra("id",vipModel.info.id)

                this@HomeFragment.startActivity(intent)
                vipShowImagePopView?.dismiss()
            }
        }

        // A new window is built on every call, so the isShowing check below looks at a window that
        // has just been created.
        vipShowImagePopView =
            CommonPopupWindow.PopupWindowBuilder(requireActivity()).apply {
                this.setView(contentView)
                this.setFocusable(true)
                this.setOutsideTouchable(true)
                this.enableBackgroundDark(true)
                this.size(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }.create()?.popupWindow
        // 防止重复按按钮
        if (vipShowImagePopView?.isShowing == true) {
            return
        }

        // The popup fills the parent and is anchored to fragment_home_root, the same as the login
        // popup.
        vipShowImagePopView?.showAsDropDown(
            requireView().findViewById<LinearLayout>(R.id.fragment_home_root),
            0, 0, Gravity.BOTTOM
        )

    }

    /**
     * vipPop 响应
     */
    // vip弹窗提示
    fun vipDisablePop() {
        // Follows the same dismiss, build, check and show order as vipShowImagePop. The tv_buy
        // button only closes the window; it starts no purchase flow.
        vipPop?.dismiss()
        var contentView = View.inflate(requireActivity(), R.layout.pop_vip_disable, null)
        contentView?.apply {
            findViewById<TextView>(R.id.tv_buy)?.setOnClickListener {
                vipPop?.dismiss()
            }
        }
        vipPop = CommonPopupWindow.PopupWindowBuilder(requireActivity()).apply {
            this.setView(contentView)
            this.setFocusable(true)
            this.setOutsideTouchable(true)
            this.enableBackgroundDark(true)
            this.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }.create()?.popupWindow
        // 防止重复按按钮
        if (vipPop?.isShowing == true) {
            return
        }
        vipPop?.showAsDropDown(
            requireView().findViewById<LinearLayout>(R.id.fragment_home_root),
            0, 0, Gravity.BOTTOM
        )
    }

    /**
     * A logged-in user gets three presenter requests, and their responses redraw the header as
     * each one arrives. A logged-out user is drawn at once with cleared data. The VIP promotion
     * request runs in both cases.
     */
    override fun initData() {

        if (SpUtil.getBoolean("isLogin")) {
            mPresenter?.selectDcustomer()
            mPresenter?.selectCWB("")
            mPresenter?.getTimeSetting()
        } else {
            dcustomer = null
            cwb = null
            // The timeline is only requested for logged-in users, so its section is hidden here
            // rather than left showing stale data.
            ll_time_layout.visibility = View.GONE
            setLoginData()
        }
        // vip营销页面展示
        getHomeVipCenterFindPopularizeCard()
    }

    //判空
    fun setLoginData() {
        // Redraws the header from dcustomer and cwb. Because it runs after each response, it must
        // cope with partial state. For example, if cwb arrives before dcustomer, the branch at 650
        // runs and the counts wait until dcustomer arrives and this method runs again.
        if (SpUtil.getBoolean("isLogin")) {
            // 如果用户信息不为空
            if (dcustomer != null) {
                if (dcustomer?.updateFlag == "1") {
                    rl_score_info.visibility = View.VISIBLE
                    ll_input_score.visibility = View.GONE
                    rl_color_line.visibility = View.VISIBLE
                    // A missing cwb or count shows as a single space, because "" + " " is " ", not
                    // as the "? " placeholder used elsewhere.
                    tv_kechongji.text = (cwb?.chongNum ?: "") + " "
                    tv_jiaowentuo.text = (cwb?.wenNum ?: "") + " "
                    tv_kebaodi.text = (cwb?.baoNum ?: "") + " "
                    // 增加高度
                    ll_top_view.layoutParams.height = DipPxUtil.dip2px(context, 340F)
                } else {
                    ll_time_layout.visibility = View.GONE


                    rl_score_info.visibility = View.GONE

                    ll_input_score.visibility = View.VISIBLE
                    rl_color_line.visibility = View.GONE
                    tv_kechongji.text = "? "
                    tv_jiaowentuo.text = "? "
                    tv_kebaodi.text = "? "
                    ll_top_view.layoutParams.height = DipPxUtil.dip2px(context, 270F)
                }
                // 如果成绩不为空
                if (dcustomer?.estimateScore != null) {
                    //对进度条的的长度调整
                    ll_circle_line.visibility = View.GONE
                    // Both markers are hidden first and exactly one is shown below. Which one
                    // depends on whether the clamped score is above 300.
                    ll_circle_line_2.visibility = View.GONE
                    val viewlHlp = ll_circle_line.layoutParams as ViewGroup.MarginLayoutParams
                    val viewlHlp2 = ll_circle_line_2.layoutParams as ViewGroup.MarginLayoutParams
                    // 进度条长度
                    // 手机屏幕减去对应的边距
                    var phoneWidth = DipPxUtil.getPhoneWidthPixels(context)
                    // 周边的边距宽度
                    var paddingSize = DipPxUtil.dip2px(context, 40F)
                    //   （手机宽度-边距）/600
                    var bilidizi = 600
                    // Pixels per score point across a 600-point span, 750 down to 150. For
                    // example, on a 1080 px-wide screen where dip2px(40) gives 120, the value is
                    // (1080 - 120) / 600 = 1.6.
                    var bie = (phoneWidth - paddingSize) / bilidizi.toDouble()
                    // Clamped to 150..750 for positioning only. The text views still show the raw
                    // estimateScore, so a score of 100 is drawn at the 150 position but labeled
                    // 100.
                    var score = dcustomer?.estimateScore ?: 0
                    if (score < 150) {
                        score = 150;
                    } else if (score > 750) {
                        score = 750
                    }
                    // Higher scores sit further left because the margin grows with 750 - score.
                    // With bie 1.6 and dip2px(13) = 39, a score of 600 gives 1.6 × 150 + 39 = 279
                    // px.
                    if (score > 300) {
                        // 左侧滑动块的偏移量
                        viewlHlp.leftMargin =
                            (bie * (750 - score) + DipPxUtil.dip2px(
                                context,
                                13F
                            )).toInt()

                        tv_home_gaokaofenshu.text = (dcustomer?.estimateScore ?: "__").toString()
                        tv_tv_home_gaokaofenshu_chengji.text = "成绩 "
                        tv_tv_home_gaokaofenshu_fen.text = " 分"
                        // A missing rank shows the placeholder "第__名" instead of a number.
                        if (dcustomer?.studentRank == null) {
                            tv_home_gaokaopaiming.text = "第__名"
                        } else {
                            tv_home_gaokaopaiming.text = "第" + dcustomer?.studentRank + "名"
                        }
                        ll_circle_line.layoutParams = viewlHlp
                        ll_circle_line.visibility = View.VISIBLE
                    } else {
                        // 右侧滑动块的偏移量
                        viewlHlp2.leftMargin =
                            (bie * (750 - score) - DipPxUtil.dip2px(
                                context,
                                63F
                            )).toInt()

                        tv_home_gaokaofenshu_2.text =
                            (dcustomer?.estimateScore ?: "__").toString()
                        tv_tv_home_gaokaofenshu_chengji_2.text = "成绩 "
                        tv_tv_home_gaokaofenshu_fen_2.text = " 分"
                        if (dcustomer?.studentRank == null) {
                            tv_home_gaokaopaiming_2.text = "第__名"
                        } else {
                            tv_home_gaokaopaiming_2.text = "第" + dcustomer?.studentRank + "名"
                        }
                        ll_circle_line_2.layoutParams = viewlHlp2
                        ll_circle_line_2.visibility = View.VISIBLE
                    }
                    // A user without a nickname shows just region and subjects.
                    tv_student_info.text =
                        (dcustomer?.studentName ?: "") + " " + StringUtil().formatValue(dcustomer?.regionName) + "·" + StringUtil().formatValue(
                            dcustomer?.subjectTypeShortStr
                        )
                }
            } else {
                // Logged in but with no profile yet: only the color line is hidden, and every
                // other header view keeps its current state.
                rl_color_line.visibility = View.GONE
            }
        } else {
            // The logged-out branch resets every header view to its placeholder, so it can be
            // called safely after logout or a token failure.
            rl_color_line.visibility = View.GONE
            ll_time_layout.visibility = View.GONE

            rl_score_info.visibility = View.GONE
            tv_kechongji.text = "? "
            tv_jiaowentuo.text = "? "
            tv_kebaodi.text = "? "
            ll_input_score.visibility = View.VISIBLE
            ll_top_view.layoutParams.height = DipPxUtil.dip2px(context, 270F)
            tv_student_info.text = "请录入考生信息"
        }
    }

    /**
     * Marks one title as chosen. Each caller then clears the background and resets the text color
     * of the other three titles itself.
     */
    fun setChecked(mTv_custome: TextView?) {
        mTv_custome?.isSelected = true
        mTv_custome?.setBackgroundResource(R.drawable.shape_tab_item_bg)
        mTv_custome?.setTextColor(resources.getColor(R.color.white))
    }

    override fun selectDcustomerSuccess(data: BaseBean<Dcustomer>) {
        // data.data is used as is. provinceName is set before the !! below, so a null payload
        // leaves provinceName as "null" and then throws before the JSON is saved.
        dcustomer = data.data
        provinceName = dcustomer?.regionName.toString()
        // Saved as JSON under the key "dcustomer" in SpUtil, so that other code can read the
        // profile without calling this fragment.
        SpUtil.setString("dcustomer", GsonUtil.toMyJson(dcustomer!!))
        setLoginData()
    }

    /**
     * A failure is only printed. dcustomer keeps its previous value and the header is not redrawn.
     */
    override fun selectDcustomerFailed(msg: String) {
        println("selectDcustomerFailed: " + msg)
    }

    override fun selectCWBSuccess(data: BaseBean<CWB>) {
        cwb = data.data
        // The !! requires non-null data. The JSON is saved under "cwb" before the header is
        // redrawn.
        SpUtil.setString("cwb", GsonUtil.toMyJson(cwb!!))
        setLoginData()
    }


    override fun getTimeSettingSuccess(data: BaseBean<TimerSetting>) {
        // Without firstNodes the section is INVISIBLE, not GONE, so it keeps its layout space. The
        // tabs are only built when firstNodes is present.
        if (data.data?.firstNode?.firstNodes == null) {
            ll_time_layout.visibility = View.INVISIBLE
        } else {
            // The tabs and pager are built before the section becomes visible, so it is never
            // shown without an adapter.
            initTimeSettingTab(data)
            ll_time_layout.visibility = View.VISIBLE
            // A missing node or time shows "敬请期待" instead of a date.
            item_value1.text = data.data?.firstNode?.time ?: "敬请期待"
            item_value2.text = data.data?.secondNode?.time ?: "敬请期待"
            item_value3.text = data.data?.thirdNode?.time ?: "敬请期待"
            item_value.text = data.data?.fourthNode?.time ?: "敬请期待"

            // Titles have no fallback. Each of the four nodes and its title must be non-null, or
            // the !! throws.
            timer_title1.text = data.data?.firstNode?.title!!
            timer_title2.text = data.data?.secondNode?.title!!
            timer_title3.text = data.data?.thirdNode?.title!!
            timer_title.text = data.data?.fourthNode?.title!!
        }

    }


    override fun tokenFailed() {
        Toasty.normal(requireContext(), "登录超时").show()
        // The flag and token are cleared before setLoginData, so the redraw takes the logged-out
        // branch. The login screen is opened last.
        SpUtil.setBoolean("isLogin", false)
        SpUtil.setString("token", "")
        setLoginData()
        val intent = Intent(requireContext(), OneKeyLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Detects the soft keyboard by watching the visible height of the activity's decor view.
     * setListener returns nothing, so the instance it creates is reachable only through the view
     * tree observer that it registered with.
     */
    class SoftKeyBoardListener(activity: Activity) {
        private lateinit var rootView //activity的根视图
                : View
        /**
         * The baseline visible height. A value of 0 means no layout has been seen yet; the first
         * layout pass records the baseline without firing any callback.
         */
        internal var rootViewVisibleHeight //记录根视图的显示高度
                = 0
        private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
        private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }

        interface OnSoftKeyBoardChangeListener {
            fun keyBoardShow(height: Int)
            fun keyBoardHide(height: Int)
        }

        //用于监听系统软键盘的回调
        private val mLayoutChangeListener =
            OnGlobalLayoutListener {
                //获取当前根视图在屏幕上显示的大小
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                println("" + visibleHeight)
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return@OnGlobalLayoutListener
                }

                //根视图显示高度没有变化，可以理解为系统软件盘没有变化
                if (rootViewVisibleHeight == visibleHeight) {
                    return@OnGlobalLayoutListener
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return@OnGlobalLayoutListener
                }

                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return@OnGlobalLayoutListener
                }
            }

        companion object {
            /**
             * Creates the instance, which registers itself in init, and then sets the callback on
             * it. The instance is not returned.
             */
            fun setListener(
                activity: Activity,
                onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
            ) {
                SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(
                    onSoftKeyBoardChangeListener
                )
            }
        }

        init {
            rootView = activity.window.decorView
            // Registering on the decor view's observer means every layout pass in the window
            // triggers the height check.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener)
        }
    }


    /**
     * Receives the non-null payload of monthDisabled on the main thread.
     */
    interface MonthDisCallBack {
        fun onBack(result: MonthDisabled)
    }

    /**
     * Single-method callback that takes a CanUseVip result.
     */
    interface CallBack {
        fun onBack(result: CanUseVip)
    }

    /**
     * Every call builds a new adapter and four new tab fragments, and the click handlers capture
     * this call's data. Three rows of controls (titles, ll_tab views and item_value views) each
     * select one of four pages.
     */
    fun initTimeSettingTab(data: BaseBean<TimerSetting>) {
        timerSetting = data.data

        timer_title1.setOnClickListener {
            // Selecting page k shows tab markers 1 through k and hides the rest, so the markers
            // fill up like a progress bar.
            viewpager.resetHeight(0)
            // Only the page 0 and page 1 handlers on the title and ll_tab rows push their node
            // into the tab fragment with setData. Every other handler only switches pages.
            first?.setData(data.data.firstNode)
            viewpager.setCurrentItem(0)
            setChecked(timer_title1)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.INVISIBLE
            ll_tab3.visibility = View.INVISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        timer_title2.setOnClickListener {
            viewpager.resetHeight(1)
            second?.setData(data.data.secondNode)
            viewpager.setCurrentItem(1)
            setChecked(timer_title2)
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.INVISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        timer_title3.setOnClickListener {
            viewpager.resetHeight(2)
            viewpager.setCurrentItem(2)
            setChecked(timer_title3)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.VISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        timer_title.setOnClickListener {
            viewpager.resetHeight(3)
            viewpager.setCurrentItem(3)
            setChecked(timer_title)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.VISIBLE
            ll_tab4.visibility = View.VISIBLE
        }

        ll_tab1.setOnClickListener {
            viewpager.resetHeight(0)
            first?.setData(data.data.firstNode)
            viewpager.setCurrentItem(0)
            setChecked(timer_title1)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.INVISIBLE
            ll_tab3.visibility = View.INVISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        ll_tab2.setOnClickListener {
            viewpager.resetHeight(1)

            second?.setData(data.data.secondNode)
            viewpager.setCurrentItem(1)
            setChecked(timer_title2)
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.INVISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        ll_tab3.setOnClickListener {
            viewpager.resetHeight(2)
            viewpager.setCurrentItem(2)
            setChecked(timer_title3)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.VISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        ll_tab4.setOnClickListener {
            viewpager.resetHeight(3)
            viewpager.setCurrentItem(3)
            setChecked(timer_title)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.VISIBLE
            ll_tab4.visibility = View.VISIBLE
        }

        // The item_value handlers switch pages and highlighting in the same way but do not call
        // setData.
        item_value1.setOnClickListener {
            viewpager.resetHeight(0)
            viewpager.setCurrentItem(0)
            setChecked(timer_title1)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.INVISIBLE
            ll_tab3.visibility = View.INVISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        item_value2.setOnClickListener {
            viewpager.resetHeight(1)
            viewpager.setCurrentItem(1)
            setChecked(timer_title2)
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.INVISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        item_value3.setOnClickListener {
            viewpager.resetHeight(2)
            viewpager.setCurrentItem(2)
            setChecked(timer_title3)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title.setBackgroundColor(Color.TRANSPARENT)
            timer_title.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.VISIBLE
            ll_tab4.visibility = View.INVISIBLE
        }
        item_value.setOnClickListener {
            viewpager.resetHeight(3)
            viewpager.setCurrentItem(3)
            setChecked(timer_title)
            timer_title2.setBackgroundColor(Color.TRANSPARENT)
            timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title3.setBackgroundColor(Color.TRANSPARENT)
            timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
            timer_title1.setBackgroundColor(Color.TRANSPARENT)
            timer_title1.setTextColor(resources.getColor(R.color.color_C01444))
            ll_tab1.visibility = View.VISIBLE
            ll_tab2.visibility = View.VISIBLE
            ll_tab3.visibility = View.VISIBLE
            ll_tab4.visibility = View.VISIBLE
        }
        // Uses childFragmentManager, so the tab fragments are owned by this fragment.
        viewPagerAdapter = ComViewPagerAdapter(childFragmentManager)
        viewPagerAdapter?.addFragment(TabFragment01.newInstance(data.data.firstNode).also {
            first = it
        })

        viewPagerAdapter?.addFragment(TabFragment02.newInstance(data.data.secondNode).also {
            second = it
        })

        viewPagerAdapter?.addFragment(TabFragment03.newInstance(data.data.thirdNode).also {
            third = it
        })

        viewPagerAdapter?.addFragment(TabFragment04.newInstance(data.data.fourthNode).also {
            four = it
        })
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
        // recreate the fragments.
        viewpager.offscreenPageLimit = 4
        viewpager.adapter = viewPagerAdapter
        // The initial state matches what tapping the first title does: page 0, first node pushed,
        // first title highlighted and only the first marker visible.
        viewpager.resetHeight(0)
        first?.setData(data.data.firstNode)
        viewpager.currentItem = 0
        setChecked(timer_title1)
        timer_title2.setBackgroundColor(Color.TRANSPARENT)
        timer_title2.setTextColor(resources.getColor(R.color.color_C01444))
        timer_title3.setBackgroundColor(Color.TRANSPARENT)
        timer_title3.setTextColor(resources.getColor(R.color.color_C01444))
        timer_title.setBackgroundColor(Color.TRANSPARENT)
        timer_title.setTextColor(resources.getColor(R.color.color_C01444))
        ll_tab1.visibility = View.VISIBLE
        ll_tab2.visibility = View.INVISIBLE
        ll_tab3.visibility = View.INVISIBLE
        ll_tab4.visibility = View.INVISIBLE
    }


}
