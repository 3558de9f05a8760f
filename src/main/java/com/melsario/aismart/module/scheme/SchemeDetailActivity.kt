/*
 * Screen that shows one scheme in two tabs, a detail fragment and a table fragment, both built
 * from the schemeId intent extra. The tab layout and ViewPager are kept in step in both
 * directions. An AIConfirmEvent on the event bus closes the screen. The "ai" extra decides whether
 * going back also posts AiBack.
 */
package com.melsario.aismart.module.scheme

import com.androidkun.xtablayout.XTabLayout
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.AiBack
import com.melsario.aismart.event.AIConfirmEvent
import com.melsario.aismart.module.scheme.tab.SchemaDetailFragment
import com.melsario.aismart.module.scheme.tab.SchemaDetailTableFragment
import kotlinx.android.synthetic.main.activity_scheme_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchemeDetailActivity : BaseActivity() {
    private var schemeId: String? = null
    private var ai: String? = null
    private val titles = listOf("详情展示","表格展示")
    /**
     * This is only delivered because useEventBus returns true, and any AIConfirmEvent closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AIConfirmEvent) {
        this.finish()
    }
    override fun initView() {
        iv_back.setOnClickListener {
            // Only an ai value of exactly "1" posts AiBack(1). A null or any other value just
            // finishes.
            if (ai=="1"){
                EventBus.getDefault().post(AiBack(1))
                this.finish()
            }else{
                this.finish()
            }


        }
        // When the navigation bar is visible, the bottom padding equals its height so it does not
        // cover content.
        if (this.isNavigationBarShow(windowManager)) seheme_root?.setPadding(0, 0, 0, this.getNavigationBarHeight(this))
        else seheme_root?.setPadding(0, 0, 0, 0)


        // The extras are read before initTab, which needs schemeId to build the fragments.
        schemeId = intent.getStringExtra("schemeId")
        ai= intent.getStringExtra("ai")

        initTab()
    }

    fun initTab(){
        for (s in titles) {
            tab_layout.addTab(tab_layout.newTab().setText(s))
        }
        val adapter = ComViewPagerAdapter(supportFragmentManager, titles)

        // If schemeId is null, neither fragment is added, but both tabs are still created.
        schemeId?.let {
            // A missing ai extra is passed as an empty string.
            SchemaDetailFragment.newInstance(it,ai?:"")?.let { it1 -> adapter.addFragment(it1) }
        }
        schemeId?.let{
            SchemaDetailTableFragment.newInstance(it)?.let { it1 -> adapter.addFragment(it1) }
        }


        // With a limit of 1 and two pages, both fragments stay alive while switching tabs.
        college_viewpager!!.offscreenPageLimit = 1
        college_viewpager!!.setAdapter(adapter)
        // Swiping the pager updates the selected tab, and the listener below moves the pager when
        // a tab is tapped.
        college_viewpager!!.addOnPageChangeListener(
            XTabLayout.TabLayoutOnPageChangeListener(tab_layout))
        tab_layout!!.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                college_viewpager!!.setCurrentItem(tab!!.position)
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }
        })

    }

    override fun attachLayoutRes(): Int  = R.layout.activity_scheme_detail
    override fun useEventBus(): Boolean = true
}
