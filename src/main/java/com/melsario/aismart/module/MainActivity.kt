/*
 * Hosts four fragments in a pager driven by a bottom navigation bar, and fetches the second tab's
 * label from the server at startup. Tab taps switch pages and post refresh events, but the last
 * three tabs open a login screen instead unless a stored login flag is set. Event bus subscribers
 * reselect tabs through the same navigation path, so the login check applies to them too. Two back
 * presses within two seconds end the process.
 */
package com.melsario.aismart.module

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent

import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.AiBack
import com.melsario.aismart.bean.GPTTabbarTitleModel
import com.melsario.aismart.bean.RefreshGPTNum
import com.melsario.aismart.bean.RefreshMyPage
import com.melsario.aismart.bean.RefreshScheme
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.GPTitleEvent
import com.melsario.aismart.event.MainEvent
import com.melsario.aismart.event.OneKeyLoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.gpt.GPTFragment
import com.melsario.aismart.module.home.HomeFragment
import com.melsario.aismart.module.login.LoginActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.my.MyFragment
import com.melsario.aismart.module.scheme.SchemeFragment
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面
 */
class MainActivity : BaseActivity() {
    override fun attachLayoutRes(): Int = R.layout.activity_main
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Pages are added before the navigation listener is installed, so the indices it selects
     * already exist; the title request finishes later and relabels the tab asynchronously.
     */
    override fun initView() {
        println("进入了 MainActivity")
        initFragment()
        initListener()
        getTabbarGPTTitle()
    }

    /**
     * 获取底部Tabbar
     */
    fun getTabbarGPTTitle() {
        // The map stays empty, so the config request is sent with no parameters.
        val map = mutableMapOf<String, Any>()
        val modelService = RetrofitService.getApiService()
        modelService.getGptconfigGetData(map) // params
                .subscribeOn(Schedulers.io()) // 在 IO 线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程处理请求结果
                .subscribe(object : Observer<BaseBean<GPTTabbarTitleModel>> { // 真正订阅
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(dataModel: BaseBean<GPTTabbarTitleModel>) {
                        var bottomNavigationViewMenuItem = bottom_navigation.menu.findItem(R.id.navigation_search)
                        // A missing data object and a failed request both fall back to the same
                        // fixed title, so the tab label and the posted title agree.
                        if (dataModel.data != null) {
                            bottomNavigationViewMenuItem.setTitle(dataModel.data?.menuTitle)
                            // A sticky post keeps the latest title on the bus, so a subscriber
                            // registered after the response still receives it.
                            EventBus.getDefault().postSticky(GPTitleEvent(dataModel.data!!.firstTitle))
                        } else {
                            bottomNavigationViewMenuItem.setTitle("高考报考")
                            EventBus.getDefault().postSticky(GPTitleEvent("高考报考"))
                        }
                    }

                    override fun onError(e: Throwable) {
                        var bottomNavigationViewMenuItem = bottom_navigation.menu.findItem(R.id.navigation_search)
                        bottomNavigationViewMenuItem.setTitle("高考报考")
                        EventBus.getDefault().postSticky(GPTitleEvent("高考报考"))
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 初始化 Fragment
     */
    fun initFragment() {
        // Insertion order fixes the page indices used by the navigation listener: home 0, GPT 1,
        // scheme 2, my 3.
        val adapter = ComViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(HomeFragment())
        adapter.addFragment(GPTFragment())
        adapter.addFragment(SchemeFragment())
        adapter.addFragment(MyFragment())
        // Kept outside the listener so the press position survives from ACTION_DOWN to later
        // ACTION_MOVE events.
        var downX = 0f
        var downY = 0f
        view_pager.setNoScroll(true)
        //滑动锁定
        view_pager.setOnTouchListener { v, event  ->
            var hideKeyboard = false
            var endX = 0f
            var endY = 0f
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    hideKeyboard = false
                }
                MotionEvent.ACTION_MOVE -> {
                    endX = event.x
                    endY = event.y
                    val distanceX = abs(endX - downX)
                    val distanceY = abs(endY - downY)
                    // A move wider than it is tall is consumed: pressing at (100,100) and moving
                    // to (160,120) gives 60 > 20 and returns true, while moving to (110,150) gives
                    // 10 < 50 and lets the pager handle it.
                    hideKeyboard = distanceX > distanceY
                }
            }
            // Every other action, including ACTION_UP, returns false because the flag is reset on
            // each event.
            return@setOnTouchListener hideKeyboard
        }
        // A limit of 3 on either side of the current page keeps all four fragments alive while
        // switching tabs.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = adapter
    }

    /**
     * 初始化 Event
     */
    @SuppressLint("RestrictedApi")
    private fun initListener() {
        // Clearing the tint list shows the menu icons in their own colors.
        bottom_navigation.itemIconTintList = null
        // Returning true marks the tapped item as selected; returning false leaves the previous
        // item highlighted while the login screen is shown.
        bottom_navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    view_pager.setCurrentItem(0)
                    EventBus.getDefault().post(CleanSearchEvent(1, ""))
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navigation_search -> {
                    // Only the home tab opens without the stored login flag; the other three check
                    // it on every selection.
                    val isLogin: Boolean = SpUtil.getBoolean("isLogin")
                    if (isLogin) {
                        view_pager.setCurrentItem(1)
                        EventBus.getDefault().post(RefreshGPTNum(1))
                        return@setOnNavigationItemSelectedListener true
                    } else {
                        startActivity(Intent(this, OneKeyLoginActivity::class.java))
                        return@setOnNavigationItemSelectedListener false
                    }
                }
                R.id.navigation_filltable -> {
                    val isLogin: Boolean = SpUtil.getBoolean("isLogin")
                    if (isLogin) {
                        view_pager.setCurrentItem(2)
                        EventBus.getDefault().post(RefreshScheme(1))
                        return@setOnNavigationItemSelectedListener true
                    } else {
                        startActivity(Intent(this, OneKeyLoginActivity::class.java))
                        return@setOnNavigationItemSelectedListener false
                    }
                }
                R.id.navigation_my -> {
                    val isLogin: Boolean = SpUtil.getBoolean("isLogin")
                    if (isLogin) {
                        view_pager.setCurrentItem(3)
                        EventBus.getDefault().post(RefreshMyPage(1))
                        return@setOnNavigationItemSelectedListener true
                    } else {
                        startActivity(Intent(this, OneKeyLoginActivity::class.java))
                        return@setOnNavigationItemSelectedListener false
                    }
                }
            }
            false
        }
    }

    /**
     * 退出
     */
    private var exitTime: Long = 0
    /**
     * exitTime starts at 0, so the first back press always shows the toast. For example, a press
     * at t shows it and stores t; a second press at t+1500 is within 2000 ms, so the activity
     * finishes and System.exit(0) ends the process; a press at t+2500 only shows the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toasty.normal(applicationContext, "再按一次退出程序").show()
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the back press stops the default handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: MainEvent) {
        // setSelectedItemId runs the navigation listener as if the tab were tapped, so the page
        // switch and CleanSearchEvent follow.
        bottom_navigation.setSelectedItemId(R.id.navigation_home)
    }

    /**
     * ThreadMode.MAIN on every handler here delivers events on the main thread, which their view
     * calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: CollegeEvent) {
        // Types 2 and 10 open the scheme tab, 4 the home tab, and 3 or any other value the GPT
        // tab, which still requires the login flag.
        if(event.type==2){
            bottom_navigation.setSelectedItemId(R.id.navigation_filltable)
        }else if(event.type==10){
            bottom_navigation.setSelectedItemId(R.id.navigation_filltable)
        }else if(event.type==4){
            bottom_navigation.setSelectedItemId(R.id.navigation_home)
        }else if(event.type==3){
            bottom_navigation.setSelectedItemId(R.id.navigation_search)
        }else{
            bottom_navigation.setSelectedItemId(R.id.navigation_search)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: OneKeyLoginEvent) {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: AiBack) {
        // Passes through the same login check as a tap on the scheme tab.
        bottom_navigation.setSelectedItemId(R.id.navigation_filltable)
    }

}
