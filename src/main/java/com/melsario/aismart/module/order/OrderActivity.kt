/*
 * Shows an order screen whose four pages are OrderFragment instances in a pager, one for each
 * index from 0 to 3. initView wires up the back button and the bottom padding, then calls initTab.
 * initTab builds the tab strip, the row of clickable headers, the adapter and the listeners that
 * keep the tabs and the pager in step. The position order must match across titles, the header
 * click handlers and the fragments.
 */
package com.melsario.aismart.module.order

import android.view.MotionEvent
import android.view.View
import com.androidkun.xtablayout.XTabLayout
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : BaseActivity() {
    // The order fixes the tab positions, and the adapter receives this same list.
    private val titles = listOf("全部", "已完成", "待付款", "已取消")

    override fun attachLayoutRes(): Int {
        return R.layout.activity_order
    }

    override fun initView() {

        iv_back_order.setOnClickListener {
            finish()
        }

        //适配底虚拟导航栏
        if (isNavigationBarShow(windowManager)) {
            // Bottom padding equal to the navigation bar height keeps the content above the bar.
            // The else branch resets the padding to zero.
            rl_root.setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            rl_root.setPadding(0, 0, 0, 0)
        }

        initTab()

    }

    fun initTab() {
        //添加标签
        for (s in titles) {
            tab_layout.addTab(tab_layout.newTab().setText(s))
        }
        // Each header click selects its page and restyles all four headers: the chosen one gets
        // the accent text color and the filled background, and the others get black text and
        // background 0, which removes theirs. Adding a header means editing every handler.
        ll_quanbu.setOnClickListener {
            college_viewpager.currentItem = 0
            tv_quanbu.setTextColor(resources.getColor(R.color.color_C01444))
            tv_yiwancheng.setTextColor(resources.getColor(R.color.black))
            tv_daifukuan.setTextColor(resources.getColor(R.color.black))
            tv_quxiao.setTextColor(resources.getColor(R.color.black))
            ll_quanbu.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_yiwancheng.setBackgroundResource(0)
            ll_daifukuan.setBackgroundResource(0)
            ll_quxiao.setBackgroundResource(0)
        }
        ll_yiwancheng.setOnClickListener {
            college_viewpager.currentItem = 1
            tv_quanbu.setTextColor(resources.getColor(R.color.black))
            tv_yiwancheng.setTextColor(resources.getColor(R.color.color_C01444))
            tv_daifukuan.setTextColor(resources.getColor(R.color.black))
            tv_quxiao.setTextColor(resources.getColor(R.color.black))
            ll_quanbu.setBackgroundResource(0)
            ll_yiwancheng.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_daifukuan.setBackgroundResource(0)
            ll_quxiao.setBackgroundResource(0)
        }
        ll_daifukuan.setOnClickListener {
            college_viewpager.currentItem = 2
            tv_quanbu.setTextColor(resources.getColor(R.color.black))
            tv_yiwancheng.setTextColor(resources.getColor(R.color.black))
            tv_daifukuan.setTextColor(resources.getColor(R.color.color_C01444))
            tv_quxiao.setTextColor(resources.getColor(R.color.black))
            ll_quanbu.setBackgroundResource(0)
            ll_yiwancheng.setBackgroundResource(0)
            ll_daifukuan.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_quxiao.setBackgroundResource(0)
        }
        ll_quxiao.setOnClickListener {
            college_viewpager.currentItem = 3
            tv_quanbu.setTextColor(resources.getColor(R.color.black))
            tv_yiwancheng.setTextColor(resources.getColor(R.color.black))
            tv_quxiao.setTextColor(resources.getColor(R.color.color_C01444))
            tv_daifukuan.setTextColor(resources.getColor(R.color.black))
            ll_quanbu.setBackgroundResource(0)
            ll_yiwancheng.setBackgroundResource(0)
            ll_daifukuan.setBackgroundResource(0)
            ll_quxiao.setBackgroundResource(R.drawable.icon_fill_tab_bg)
        }
        val viewPagerAdapter = ComViewPagerAdapter(supportFragmentManager, titles)
        // The argument equals the page position, so page 2 gets 2, which matches the third title.
        val fragment1 = OrderFragment.newInstance(0)
        val fragment2 = OrderFragment.newInstance(1)
        val fragment3 = OrderFragment.newInstance(2)
        val fragment4 = OrderFragment.newInstance(3)
        viewPagerAdapter.addFragment(fragment1)
        viewPagerAdapter.addFragment(fragment2)
        viewPagerAdapter.addFragment(fragment3)
        viewPagerAdapter.addFragment(fragment4)

        //手势冲突 解决问题
        var downX = 0f
        var downY = 0f
        //禁止滑动
        college_viewpager.setNoScroll(true)
        // On down, the start point is stored. A move whose horizontal change beats its vertical
        // one, such as dx 30 against dy 10, returns true, so this listener consumes it. Any other
        // event returns false and passes on.
        college_viewpager.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> if (Math.abs(event.x - downX) > Math.abs(event.y - downY)) {
                    return@OnTouchListener true
                }
            }
            false
        })
        //设置缓存3个fragment
        college_viewpager.offscreenPageLimit = 3
        college_viewpager.adapter = viewPagerAdapter
        // Page changes update the selected tab, and the listener below does the reverse, so each
        // side drives the other.
        college_viewpager.addOnPageChangeListener(XTabLayout.TabLayoutOnPageChangeListener(tab_layout))

        //设置切换事件
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // The tab is assumed to be non-null here, and its position maps straight to the
                // page index.
                college_viewpager.currentItem = tab!!.position
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }
        })
    }

}
