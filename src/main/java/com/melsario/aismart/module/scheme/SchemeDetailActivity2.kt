/*
 * Screen that shows one scheme in two tabs, a detail fragment and a table fragment, built from the
 * schemeId intent extra and the shared activity_scheme_detail layout. Tabs and pager are kept in
 * step in both directions, and an AIConfirmEvent closes the screen. Going back always posts one
 * event before finishing: AiBack(1) when ai is "1", otherwise CollegeEvent(2, "").
 */
package com.melsario.aismart.module.scheme

import com.androidkun.xtablayout.XTabLayout
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.AiBack
import com.melsario.aismart.event.AIConfirmEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.module.scheme.tab.SchemaDetailFragment
import com.melsario.aismart.module.scheme.tab.SchemaDetailTableFragment
import kotlinx.android.synthetic.main.activity_scheme_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchemeDetailActivity2 : BaseActivity() {
    private var schemeId: String? = null
    private var ai: String? = null
    private val titles = listOf("详情展示","表格展示")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AIConfirmEvent) {
        this.finish()
    }
    override fun initView() {
        iv_back.setOnClickListener {
            // Any ai value other than "1", including null, takes the CollegeEvent branch.
            if (ai=="1"){
                EventBus.getDefault().post(AiBack(1))
                this.finish()
            }else{
                // Subscribers to CollegeEvent receive 2 with an empty string on every non-ai back
                // press.
                EventBus.getDefault().post(CollegeEvent(2,""))
                this.finish()
            }


        }
        // Bottom padding matches the navigation bar height only while the bar is shown.
        if (this.isNavigationBarShow(windowManager)) seheme_root?.setPadding(0, 0, 0, this.getNavigationBarHeight(this))
        else seheme_root?.setPadding(0, 0, 0, 0)


        // Both extras must be read before initTab, which builds the fragments from them.
        schemeId = intent.getStringExtra("schemeId")
        ai= intent.getStringExtra("ai")
        // This prints the received schemeId to standard output.
        println("initViewinitViewinitViewinitViewinitView-schemeId--$schemeId")
        initTab()
    }

    fun initTab(){
        for (s in titles) {
            tab_layout.addTab(tab_layout.newTab().setText(s))
        }
        val adapter = ComViewPagerAdapter(supportFragmentManager, titles)

        // A null schemeId leaves the adapter with no fragments while both tabs still appear.
        schemeId?.let {
            // A missing ai extra becomes an empty string for the detail fragment.
            SchemaDetailFragment.newInstance(it,ai?:"")?.let { it1 -> adapter.addFragment(it1) }
        }
        schemeId?.let{
            SchemaDetailTableFragment.newInstance(it)?.let { it1 -> adapter.addFragment(it1) }
        }


        // With two pages and a limit of 1, neither fragment is destroyed on switching.
        college_viewpager!!.offscreenPageLimit = 1
        college_viewpager!!.setAdapter(adapter)
        // The pager drives the tab selection, and the tab listener below drives the pager.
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
