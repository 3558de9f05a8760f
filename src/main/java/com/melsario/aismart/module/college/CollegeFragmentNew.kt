/*
 * Hosts a two-page screen: a tab strip built from titles drives a ViewPager holding an
 * EnrollmentGuideFragment and a PolicyInterpretationFragment, and a dropdown popup lets the user
 * pick one of two types. Input comes from taps on the back arrow and the type bar, from tab
 * selections, and from EventBus events that switch the shown page. Results leave only as EventBus
 * posts (MainEvent, NavClickEvent, CleanSearchEvent, BenKeZhuanKeEvent), so other screens react
 * without holding a reference to this one. The popup is built on the first tap of the type bar and
 * kept in cityPopWindow, so its selection styling carries over between openings.
 */
package com.melsario.aismart.module.college

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideFragment
import com.melsario.aismart.module.policyinterpretation.PolicyInterpretationFragment
import com.melsario.aismart.views.CommonPopupWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollegeFragmentNew : BaseMvpFragment<CollegeContract.View, CollegeContract.Presenter>(),
    CollegeContract.View, OnItemClickListener {

    /**
     * Tab labels in page order; initTab makes one tab per entry, and the pages added to the
     * adapter must line up with these indexes.
     */
    val titles = listOf("招生简章", "政策解读")

    /**
     * Cached popup; null until the first tap on the type bar builds it, and reused on every later
     * tap.
     */
    var cityPopWindow: PopupWindow? = null
    var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null

    override fun createPresenter(): CollegeContract.Presenter {
        return CollegePresenter()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_college_new
    }

    override fun lazyLoad() {

    }

    override fun initView(view: View) {
        super.initView(view)

        // The back arrow does not pop the fragment itself; it posts MainEvent(0) and leaves
        // navigation to whoever listens for it.
        requireView().findViewById<ImageView>(R.id.iv_college_back).setOnClickListener {
            EventBus.getDefault().post(MainEvent(0))
        }
        initTab()

        requireView().findViewById<LinearLayout>(R.id.ll_top_college_type).setOnClickListener {
            // Once built, the popup is re-shown rather than rebuilt; if building it produced null,
            // the next tap goes through initTypePopupWindow again.
            if (cityPopWindow != null) {
                popupWindowBuilder?.size(ViewGroup.LayoutParams.MATCH_PARENT, -1)?.create()
                cityPopWindow?.showAsDropDown(requireView().findViewById(R.id.fragment_college))
            } else {
                initTypePopupWindow()
            }
        }

    }


    /**
     * Only events with from == 1 are relayed as an empty NavClickEvent; tab selection below posts
     * exactly such an event, so changing tabs also triggers this relay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CleanSearchEvent) {
        if (event.from == 1) {
            EventBus.getDefault().post(NavClickEvent(""))
        }
    }

    /**
     * Maps type 0 and 1 straight to pages 0 and 1; any other type leaves the pager where it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeTabEvent) {
        if (event.type == 0) {
            requireView().findViewById<ViewPager>(R.id.college_viewpager).currentItem = 0
        } else if (event.type == 1) {
            requireView().findViewById<ViewPager>(R.id.college_viewpager).currentItem = 1
        }
    }
    /**
     * Uses a different numbering from CollegeTabEvent: type 1 shows page 0, type 3 shows page 1,
     * and every other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        if (event.type == 1) {
            requireView().findViewById<ViewPager>(R.id.college_viewpager).currentItem = 0
        } else if (event.type == 3) {
            requireView().findViewById<ViewPager>(R.id.college_viewpager).currentItem = 1
        }
    }

    override fun getCollegeListSuccess(collect: BaseBean<College>) {

    }

    override fun getCollegeError(msg: String) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Inflates the popup layout, wires its buttons, and shows it under the fragment_college view;
     * the null check keeps a second call from building another window.
     */
    private fun initTypePopupWindow() {
        if (cityPopWindow == null) {
            val popLayout = View.inflate(context!!, R.layout.pop_benke_zhuanke, null)
            // Both the close icon and the ll_chose area only dismiss the popup, without changing
            // the selection.
            popLayout?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
                if (cityPopWindow != null) {
                    cityPopWindow!!.dismiss()
                }
            }

            popLayout?.findViewById<RelativeLayout>(R.id.ll_chose)?.setOnClickListener {
                if (cityPopWindow != null) {
                    cityPopWindow!!.dismiss()
                }
            }

            // Initial state marks tv_benke as selected (filled background, white text) and
            // tv_zhuanke as unselected, matching the first choice.
            popLayout?.findViewById<TextView>(R.id.tv_benke_type)
                ?.setText("请选择类型")

            popLayout?.findViewById<TextView>(R.id.tv_benke)
                ?.setBackgroundResource(R.drawable.shape_user_primary_select)

            popLayout?.findViewById<TextView>(R.id.tv_benke)
                ?.setTextColor(Color.WHITE)

            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                ?.setBackgroundResource(R.drawable.shape_user_primary_unselect)

            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                ?.setTextColor(resources.getColor(R.color.color_C01444))

            // Choosing the first option swaps the two buttons' styles, dismisses the popup,
            // updates the tv_type label in the fragment and posts the choice.
            popLayout?.findViewById<TextView>(R.id.tv_benke)
                ?.setOnClickListener {
                    popLayout?.findViewById<TextView>(R.id.tv_benke)
                        ?.setBackgroundResource(R.drawable.shape_user_primary_select)

                    popLayout?.findViewById<TextView>(R.id.tv_benke)
                        ?.setTextColor(Color.WHITE)

                    popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                        ?.setBackgroundResource(R.drawable.shape_user_primary_unselect)

                    popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                        ?.setTextColor(resources.getColor(R.color.color_C01444))

                    if (cityPopWindow != null) {
                        cityPopWindow!!.dismiss()
                    }



                    requireView().findViewById<TextView>(R.id.tv_type).setText("本科")
                    // The event carries a code string and an index: "1" with 0 here, "2" with 1
                    // for the other button.
                    EventBus.getDefault().post(BenKeZhuanKeEvent("1", 0))
                }

            // Mirror of the first button's handler with the roles of tv_benke and tv_zhuanke
            // reversed.
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                ?.setOnClickListener {
                    popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                        ?.setBackgroundResource(R.drawable.shape_user_primary_select)

                    popLayout?.findViewById<TextView>(R.id.tv_zhuanke)
                        ?.setTextColor(Color.WHITE)

                    popLayout?.findViewById<TextView>(R.id.tv_benke)
                        ?.setBackgroundResource(R.drawable.shape_user_primary_unselect)

                    popLayout?.findViewById<TextView>(R.id.tv_benke)
                        ?.setTextColor(resources.getColor(R.color.color_C01444))

                    if (cityPopWindow != null) {
                        cityPopWindow!!.dismiss()
                    }



                    requireView().findViewById<TextView>(R.id.tv_type).setText("高职专科")
                    EventBus.getDefault().post(BenKeZhuanKeEvent("2", 1))
                }
            // ViewGroup.LayoutParams.MATCH_PARENT is -1, so size(MATCH_PARENT, -1) asks for full
            // width and full height; focusable plus outside-touchable lets a tap outside or the
            // back key dismiss it.
            val builder = CommonPopupWindow.PopupWindowBuilder(context!!)
                .setView(popLayout)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, -1)
                .setAnimationStyle(R.style.pop_animation)
                .setOnDissmissListener {
                    println("关闭了")
                }

            // The builder is kept so the reopen path in initView can call size and create on it
            // again.
            popupWindowBuilder = builder
            cityPopWindow = builder.create()?.getPopupWindow()
        }
        cityPopWindow?.showAsDropDown(requireView().findViewById(R.id.fragment_college))
    }

    override fun selectProvinceSuccess(list: List<Province2>) {

    }

    override fun selectProvinceFailed(msg: String) {

    }

    override fun selectUniversityCitySuccess(province: BaseBean<Province>) {

    }

    override fun selectTypeSuccess(province: BaseBean<SelectType>) {

    }

    /**
     * Needs the fragment's view, because every lookup goes through requireView; initView calls it
     * after super.initView.
     */
    fun initTab() {
        for (name in titles) {
            requireView().findViewById<XTabLayout>(R.id.tab_layout).addTab(
                requireView().findViewById<XTabLayout>(R.id.tab_layout).newTab().setText(name)
            )
        }
        // Pages go into this fragment's childFragmentManager. The
        // adds must stay in titles order.
        val adapter = ComViewPagerAdapter(
            childFragmentManager, titles
        )
        // Index 0 is the EnrollmentGuideFragment and index 1 the PolicyInterpretationFragment, the
        // same indexes the event handlers above set on the pager.
        adapter.addFragment(EnrollmentGuideFragment())
        adapter.addFragment(PolicyInterpretationFragment())

        //viewpager加载adapter
        requireView().findViewById<ViewPager>(R.id.college_viewpager).offscreenPageLimit = 1
        // An offscreenPageLimit of 1 keeps one page on each side of the current one, so with two
        // pages both stay alive and switching does not recreate them.
        requireView().findViewById<ViewPager>(R.id.college_viewpager).adapter = adapter
        //TabLayout加载viewpager
        requireView().findViewById<ViewPager>(R.id.college_viewpager).addOnPageChangeListener(
            XTabLayout.TabLayoutOnPageChangeListener(
                requireView().findViewById<XTabLayout>(R.id.tab_layout)
            )
        )

        // Together with the page-change listener above this keeps both directions in sync: swiping
        // moves the tab indicator, and tapping a tab moves the pager.
        requireView().findViewById<XTabLayout>(R.id.tab_layout)
            .setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabSelected(p0: XTabLayout.Tab?) {
                    requireView().findViewById<ViewPager>(R.id.college_viewpager).setCurrentItem(
                        p0!!.position
                    )
                    // Each tab selection asks listeners to clear their search with from = 1, which
                    // this fragment's own CleanSearchEvent handler then turns into a
                    // NavClickEvent.
                    EventBus.getDefault().post(CleanSearchEvent(1,""))
                    when (p0.position) {
                        0 -> {
                        }
                        1 -> {
                        }
                    }
                }

                override fun onTabUnselected(p0: XTabLayout.Tab?) {

                }

                override fun onTabReselected(p0: XTabLayout.Tab?) {

                }
            })

    }
}
