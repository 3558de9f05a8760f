/*
 * Shows a screen with two tabs, each backed by its own fragment in a view pager, and closes itself
 * when a certain event arrives. One titles list names both the tabs and the adapter pages, and the
 * fragments are added in the same order. Tabs and pager stay in step both ways: a swipe updates
 * the tab strip through the page-change listener, and a tap on a tab sets the pager's current
 * item.
 */
package com.melsario.aismart.module.duihuan

import com.androidkun.xtablayout.XTabLayout
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.module.duihuan.tab.DuihuanMaFragment
import com.melsario.aismart.module.duihuan.tab.DuihuanjuanFragment
import kotlinx.android.synthetic.main.activity_duihuan.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DuihuanActivity : BaseActivity() {
    /**
     * The order here must match the order in which initTab adds fragments, because a tab's
     * position is used directly as the pager index.
     */
    private val titles = listOf("兑换码","优惠券")

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        // When the navigation bar is shown, the root gets bottom padding equal to the bar's height
        // so content is not drawn under it; otherwise the padding is reset to zero.
        if (isNavigationBarShow(windowManager)){
            seheme_root.setPadding(0,0,0, getNavigationBarHeight(this))
        }else{
            seheme_root.setPadding(0,0,0,0)
        }
        initTab()
    }

    fun initTab() {
        for (title in titles) {
            tab_layout.addTab(tab_layout.newTab().setText(title))
        }
        val comViewPagerAdapter = ComViewPagerAdapter(supportFragmentManager,titles)
        comViewPagerAdapter.addFragment(DuihuanMaFragment.newInstance())
        comViewPagerAdapter.addFragment(DuihuanjuanFragment.newInstance())
        college_viewpager.offscreenPageLimit = 1
        college_viewpager.adapter = comViewPagerAdapter
        college_viewpager.addOnPageChangeListener(
                XTabLayout.TabLayoutOnPageChangeListener(tab_layout)
        )
        // The tab passed in is asserted non-null, so a null tab would throw here.
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                college_viewpager.currentItem = tab!!.position
            }
            override fun onTabUnselected(tab: XTabLayout.Tab?) {}
            override fun onTabReselected(tab: XTabLayout.Tab?) {}
        })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_duihuan
    }
    override fun useEventBus(): Boolean {
        return true
    }
    /**
     * Runs on the main thread because finish() acts on the activity. Only type 4 closes the
     * screen; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        when (event.type) {
            4 ->{
                finish()
            }
        }
    }


}
