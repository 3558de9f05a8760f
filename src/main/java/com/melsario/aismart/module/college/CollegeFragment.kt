/*
 * Shows a two-page screen whose ViewPager pages ("查大学" and "查专业") stay in step with an XTabLayout
 * in both directions. Tapping the type bar opens a full-screen popup for choosing between "本科" and
 * "高职专科". The choice updates the tv_type label and is broadcast as a BenKeZhuanKeEvent. EventBus
 * subscribers let other screens switch the visible page, and the back icon posts MainEvent(0). The
 * popup and its builder are created on the first tap, kept in fields and reused on later taps.
 * initView must run initTab before any tab or page events can act on the pager.
 */
package com.melsario.aismart.module.college

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.event.BenKeZhuanKeEvent
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.CollegeTabEvent
import com.melsario.aismart.event.MainEvent
import com.melsario.aismart.event.NavClickEvent
import com.melsario.aismart.module.college.tablayout.CollegeTabFragment
import com.melsario.aismart.module.college.tablayout.SpecialityTabFragment
import com.melsario.aismart.views.CommonPopupWindow

import kotlinx.android.synthetic.main.fragment_college.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers on EventBus through useEventBus, so the three subScribeFun overloads receive events
 * only while the base class keeps it registered.
 */
class CollegeFragment : BaseMvpFragment<CollegeContract.View,CollegeContract.Presenter>(),CollegeContract.View, OnItemClickListener{

    /**
     * 弹窗
     */
    var cityPopWindow: PopupWindow? = null
    /**
     * Holds the builder that produced cityPopWindow, so later taps can reapply the size without
     * rebuilding the popup layout and listeners.
     */
    var popupWindowBuilder:CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * The list order fixes the tab indices, and it must match the order in which initTab adds the
     * two pages: index 0 is the college page and index 1 is the speciality page.
     */
    val titles = listOf("查大学", "查专业")

    override fun createPresenter(): CollegeContract.Presenter {
        return CollegePresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        iv_college_back.setOnClickListener {
            EventBus.getDefault().post(MainEvent(0))
        }
        // Runs before the click listener is set; the tabs and pager are wired as soon as the view
        // exists.
        initTab()
        ll_top_college_type.setOnClickListener {
            // On taps after the first, the existing window is reshown. The result of create() on
            // the next lines is not stored, so cityPopWindow is left unchanged.
            if (cityPopWindow!=null) {
                popupWindowBuilder?.size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindowBuilder?.create()
                cityPopWindow?.showAsDropDown(fragment_college)
            } else {
                // 初始化选择类型弹出框
                initTypePopupWindow()
            }
        }
    }

    override fun selectUniversityCitySuccess(province: BaseBean<Province>) {

    }

    override fun lazyLoad() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_college
    }

    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * Only a CleanSearchEvent whose from equals 1 is relayed as NavClickEvent(""); any other from
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CleanSearchEvent) {
        if (event.from == 1)
        EventBus.getDefault().post(NavClickEvent(""))
    }

    /**
     * Maps the event type straight to a page index: 0 selects the first page and 1 the second. Any
     * other value leaves the pager where it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeTabEvent) {
        if (event.type == 0) {
            college_viewpager.currentItem = 0
        } else if (event.type == 1) {
            college_viewpager.currentItem = 1
        }
    }

    /**
     * Uses a different numbering from CollegeTabEvent: type 1 selects page 0 and type 3 selects
     * page 1. Other types, for example 2, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        if (event.type == 1) {
            college_viewpager.currentItem = 0
        } else if (event.type == 3) {
            college_viewpager.currentItem = 1
        }
    }

    override fun selectProvinceSuccess(list: List<Province2>) {

    }

    override fun selectProvinceFailed(msg: String) {

    }

    override fun selectTypeSuccess(province: BaseBean<SelectType>) {

    }

    override fun getCollegeListSuccess(collect: BaseBean<College>) {

    }

    override fun getCollegeError(msg: String) {

    }

    /**
     * 初始化选择本科和专科的弹框
     */
    private fun initTypePopupWindow() {
        // Builds the popup only once; if cityPopWindow already exists, the method just shows it at
        // the end.
        if (cityPopWindow == null) {
            // context!! throws if the fragment is not attached, so this must only run from a UI
            // callback while the fragment is added.
            var popLayout =
                View.inflate(context!!, R.layout.pop_benke_zhuanke, null)
            popLayout?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
                cityPopWindow?.dismiss()
            }
            popLayout?.findViewById<RelativeLayout>(R.id.ll_chose)?.setOnClickListener {
                cityPopWindow?.dismiss()
            }

            // Starts with tv_benke styled as selected and tv_zhuanke as unselected; this initial
            // state matches the first option.
            popLayout?.findViewById<TextView>(R.id.tv_benke_type)?.text = "请选择类型"
            popLayout?.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(
                R.drawable.shape_user_primary_select
            )
            popLayout?.findViewById<TextView>(R.id.tv_benke)?.setTextColor(
                Color.WHITE
            )
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(
                R.drawable.shape_user_primary_unselect
            )
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(
                resources.getColor(
                    R.color.color_C01444
                )
            )

            // Each option swaps the selected and unselected styles of the two buttons, closes the
            // popup, writes its label into tv_type and then posts its event. Because the same
            // window is reused, the last choice stays highlighted on the next showing.
            popLayout?.findViewById<TextView>(R.id.tv_benke)?.setOnClickListener {
                popLayout
                    ?.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(
                    R.drawable.shape_user_primary_select
                )
                popLayout?.findViewById<TextView>(R.id.tv_benke)?.setTextColor(
                    Color.WHITE
                )
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                    ?.setBackgroundResource(
                    R.drawable.shape_user_primary_unselect
                )
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                    ?.setTextColor(resources.getColor(R.color.color_C01444))
                cityPopWindow?.dismiss()
                tv_type.text = "本科"
                // Arguments are "1" and 0 for "本科"; the tv_zhuanke handler below sends "2" and 1
                // instead.
                EventBus.getDefault().post(BenKeZhuanKeEvent("1",0))
            }
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setOnClickListener {
                popLayout
                    ?.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(
                    R.drawable.shape_user_primary_select
                )
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(
                    Color.WHITE
                )
                popLayout?.findViewById<TextView>(R.id.tv_benke)
                    ?.setBackgroundResource(
                    R.drawable.shape_user_primary_unselect
                )
                popLayout?.findViewById<TextView>(R.id.tv_benke)
                    ?.setTextColor(resources.getColor(R.color.color_C01444))
                cityPopWindow?.dismiss()
                tv_type.text = "高职专科"
                EventBus.getDefault().post(BenKeZhuanKeEvent("2",1))
            }
            var popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context!!)
            popupWindowBuilder.run {
                setView(popLayout)
                setFocusable(true)
                setOutsideTouchable(true)
                enableBackgroundDark(true)
                // MATCH_PARENT in both directions makes the popup cover the screen, and the close
                // icon or the ll_chose area dismisses it.
                size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                setAnimationStyle(R.style.pop_animation)
                setOnDissmissListener {
                    println("关闭了")
                }
            }
            this.popupWindowBuilder = popupWindowBuilder
            // If create() or its popupWindow is null, cityPopWindow stays null and the next tap
            // goes back through initTypePopupWindow to build it again.
            cityPopWindow =
                popupWindowBuilder.create()?.popupWindow

        }
        // The popup is anchored below the fragment_college view on both the first and later
        // showings.
        cityPopWindow?.showAsDropDown(fragment_college)
    }
    /**
     * Wires the tabs and the pager in both directions: the page-change listener moves the tab, and
     * the tab listener moves the page.
     */
    fun initTab() {
        for (item in titles) {
            tab_layout.addTab(tab_layout.newTab().setText(item))
        }

        // The pager uses this fragment's child fragment manager.
        val viewPagerAdapter =
            ComViewPagerAdapter(childFragmentManager, titles)
        viewPagerAdapter.addFragment(CollegeTabFragment.newInstance(""))
        viewPagerAdapter.addFragment(SpecialityTabFragment.newInstance(""))
        // With two pages, a limit of 1 keeps both page fragments alive while the user switches
        // tabs.
        college_viewpager.offscreenPageLimit = 1
        college_viewpager.adapter = viewPagerAdapter
        college_viewpager.addOnPageChangeListener(XTabLayout.TabLayoutOnPageChangeListener(tab_layout))
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Assumes XTabLayout always passes a non-null tab; a null tab would throw here.
                college_viewpager.currentItem = tab!!.position
                when (tab.position) {
                    0 -> {
                    }
                    1 -> {
                    }
                }
            }

        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }
}
