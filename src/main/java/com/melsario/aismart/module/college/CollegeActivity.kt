/*
 * Hosts a two-page ViewPager with matching tabs, plus a pop-up that picks one of two type labels.
 * initView builds the pages through initTab and opens the page passed in the intent; the header
 * row opens the pop-up, which is built once and then reused. Other screens move between pages
 * through EventBus events, and a type pick in the pop-up is sent out as a BenKeZhuanKeEvent. The
 * presenter's View callbacks have empty bodies here.
 */
package com.melsario.aismart.module.college

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.event.BenKeZhuanKeEvent
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.CollegeTabEvent
import com.melsario.aismart.event.NavClickEvent
import com.melsario.aismart.module.college.tablayout.CollegeTabFragment
import com.melsario.aismart.module.college.tablayout.SpecialityTabFragment
import com.melsario.aismart.views.CommonPopupWindow

import kotlinx.android.synthetic.main.fragment_college.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollegeActivity : BaseMvpActivity<CollegeContract.View, CollegeContract.Presenter>(), CollegeContract.View, OnItemClickListener {
    /**
     * Tab order must match the order initTab adds fragments, since position 0 and 1 index both.
     */
    val titles: List<String> = listOf("查大学", "查专业")

    /**
     * Null until the pop-up is first built; a non-null value is what lets later clicks skip the
     * rebuild.
     */
    var cityPopWindow: PopupWindow? = null
    /**
     * Kept so later clicks can reapply size and create on the same builder.
     */
    var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    override fun createPresenter(): CollegeContract.Presenter = CollegePresenter()
    override fun initView() {
        val navStr = intent.getStringExtra("search")
        val currentItem = intent.getIntExtra("currentItem", 0)
        iv_college_back.setOnClickListener { finish() }
        // initTab returns Unit, which is non-null, so the elvis branch runs only when the "search"
        // extra is absent.
        navStr?.let {
            initTab(navStr)
        } ?: initTab("")
        // Must follow initTab, because the current item applies to the adapter it sets.
        college_viewpager.currentItem = currentItem
        ll_top_college_type.setOnClickListener {
            // Calls size and create again on the saved builder, but the create result is not kept,
            // so the window shown is still the one stored in cityPopWindow.
            if (null != cityPopWindow) {
                popupWindowBuilder?.let {
                    it.size(-1, -1)
                    it.create()
                }
                cityPopWindow?.showAsDropDown(fragment_college)
            } else {
                initTypePopupWindow()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CleanSearchEvent) {
        // Events with any other from value are ignored; from 1 is passed on as a NavClickEvent
        // with an empty string.
        if (event.from == 1) {
            EventBus.getDefault().post(NavClickEvent(""))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeTabEvent) {
        // Values other than 0 and 1 leave the page unchanged.
        if (event.type == 0) {
            college_viewpager.currentItem = 0
        } else if (event.type == 1) {
            college_viewpager.currentItem = 1
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        // Type 1 opens page 0 and type 3 opens page 1; every other type is ignored.
        if (event.type == 1) {
            college_viewpager.currentItem = 0
        } else if (event.type == 3) {
            college_viewpager.currentItem = 1
        }
    }

    /**
     * Builds the pop-up only on the first call, then shows it below the root layout. On first
     * build the tv_benke option is styled as selected, whatever tv_type shows.
     */
    private fun initTypePopupWindow() {
        if (cityPopWindow == null) {
            val view = View.inflate(this@CollegeActivity, R.layout.pop_benke_zhuanke, null)
            view?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
                cityPopWindow?.dismiss()
            }
            view?.findViewById<RelativeLayout>(R.id.ll_chose)?.setOnClickListener {
                cityPopWindow?.dismiss()
            }
            view?.findViewById<TextView>(R.id.tv_benke_type)?.text = "请选择类型"
            view?.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(R.drawable.shape_user_primary_select)
            view?.findViewById<TextView>(R.id.tv_benke)?.setTextColor(Color.WHITE)
            view?.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            view?.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(resources.getColor(R.color.color_C01444))
            // Each option swaps the selected and unselected styles, closes the pop-up, writes its
            // label into tv_type and posts its own code: "1" with 0 here, "2" with 1 below.
            view?.findViewById<TextView>(R.id.tv_benke)?.setOnClickListener {
                view.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(R.drawable.shape_user_primary_select)
                view.findViewById<TextView>(R.id.tv_benke)?.setTextColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                view.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(resources.getColor(R.color.color_C01444))
                cityPopWindow?.dismiss()
                tv_type.text = "本科"
                EventBus.getDefault().post(BenKeZhuanKeEvent("1",0))
            }
            view?.findViewById<TextView>(R.id.tv_zhuanke)?.setOnClickListener {
                view.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(R.drawable.shape_user_primary_select)
                view.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                view.findViewById<TextView>(R.id.tv_benke)?.setTextColor(resources.getColor(R.color.color_C01444))
                cityPopWindow?.dismiss()
                tv_type.text = "高职专科"
                EventBus.getDefault().post(BenKeZhuanKeEvent("2",1))
            }
            val builder = CommonPopupWindow.PopupWindowBuilder(this@CollegeActivity).apply {
                setView(view)
                setFocusable(true)
                setOutsideTouchable(true)
                enableBackgroundDark(true)
                size(-1, -1)
                setAnimationStyle(R.style.pop_animation)
                setOnDissmissListener {
                    println("关闭了")
                }
            }
            // Both the builder and its window are stored, so the reuse path at the header click
            // has what it needs.
            popupWindowBuilder = builder
            // If this yields null, cityPopWindow stays null and the next header click builds the
            // pop-up again.
            cityPopWindow = builder.create()?.getPopupWindow()
        }
        cityPopWindow?.showAsDropDown(fragment_college)
    }

    /**
     * Adds one tab per title and one fragment per page, in the same order. search goes only to the
     * first fragment; the second always gets an empty string. Calling this again would add the
     * tabs a second time.
     */
    fun initTab(search: String) {
        titles.forEach {
            tab_layout.addTab(tab_layout.newTab().setText(it))
        }
        var adapter = ComViewPagerAdapter(supportFragmentManager, titles)
        adapter.addFragment(CollegeTabFragment.newInstance(search))
        adapter.addFragment(SpecialityTabFragment.newInstance(""))
        // With two pages, a limit of 1 keeps the page not on screen alive as well.
        college_viewpager.offscreenPageLimit = 1
        college_viewpager.adapter = adapter
        // This listener moves the tab when the pager is swiped; the tab listener below moves the
        // pager when a tab is tapped.
        college_viewpager.addOnPageChangeListener(XTabLayout.TabLayoutOnPageChangeListener(tab_layout))
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                college_viewpager.currentItem = tab!!.position
                when (tab.position) {
                    0 ->   // 切换到第一项
                        Unit
                    1 ->   // 切换到第二项
                        Unit
                }
            }

        })
    }

    fun lazyLoad() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_college
    }

    override fun selectUniversityCitySuccess(province: BaseBean<Province>) {
    }

    override fun selectProvinceSuccess(list: List<Province2>) {
    }

    override fun selectProvinceFailed(msg: String) {
    }

    override fun getCollegeListSuccess(collect: BaseBean<College>) {
    }

    override fun getCollegeError(msg: String) {
    }

    override fun selectTypeSuccess(province: BaseBean<SelectType>) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
