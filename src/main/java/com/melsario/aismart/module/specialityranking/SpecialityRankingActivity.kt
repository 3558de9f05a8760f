/*
 * Shows a paged ranking list with swipe-to-refresh, load-more, a search box, and a popup that
 * switches between searching by school (searchBy 0) and by speciality (1). Every request goes
 * through specialityRanking or specialityRankingSearch. Both copy the search text and mode into
 * searchMap, nest it under "params" in map with pageSize and pageNo, and hand map to the
 * presenter. The presenter calls back specialityRankingSuccess, which replaces the list when
 * pageNo is 1 and appends otherwise. pageNo is shared state: search, refresh and popup dismissal
 * reset it to 1, and load-more increments it.
 */
package com.melsario.aismart.module.specialityranking

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SpecialityRankAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.SpecialityRanking
import com.melsario.aismart.bean.SpecialityRankingDetail
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.LogUtil
import kotlinx.android.synthetic.main.activity_speciality_ranking.*

/**
 * description: 专业排行
 */
class SpecialityRankingActivity : BaseMvpActivity<SpecialityRankingContract.View, SpecialityRankingContract.Presenter>(), SpecialityRankingContract.View, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    // Item count of the most recent response; onLoadMore compares it with pageSize to decide
    // whether another page exists.
    var CURRENT_SIZE = 0
    private var mPopWindow: PopupWindow? = null
    private var mSpecialityRank: SpecialityRankAdapter? = null
    // Kept so later openings of the popup can call create on the same builder.
    var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var searchBy = 0//0按院校，1按专业
    private var dataList: MutableList<SpecialityRankingDetail> = ArrayList()
    var searchName = ""//搜索名称
    var pageNo = 1
    var pageSize = 20
    // Request body; searchMap is stored in it by reference under "params", so edits to searchMap
    // are seen through map as well.
    var map: MutableMap<String, Any> = LinkedHashMap()
    var searchMap: MutableMap<String, Any> = LinkedHashMap()

    private fun initSwipeRefreshLayout() {
        swipe_refresh.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        swipe_refresh.setOnRefreshListener(this)
    }


    // Wires the back button, type popup, search button and adapter load-more, then sends the first
    // request with pageNo 1.
    override fun initView() {
        super.initView()
        initSwipeRefreshLayout()
        iv_zhuanyepaihang_back.setOnClickListener {
            finish()
        }
        tv_type.setOnClickListener {
            initTypePopupWindow()
        }
        iv_search_bt.setOnClickListener {
            searchName = et_search_college.text.trim().toString()
            searchMap["searchName"] = searchName
            showLoading()
            // The search path resets pageNo to 1, so specialityRankingSuccess replaces the list
            // instead of appending.
            specialityRankingSearch()
        }
        mSpecialityRank = SpecialityRankAdapter()
        mSpecialityRank?.animationEnable = false
        // Hands this activity's onLoadMore to the adapter's load-more module.
        mSpecialityRank?.loadMoreModule?.setOnLoadMoreListener(this)
        recycler.adapter = mSpecialityRank
        specialityRanking()
    }

    // The popup view and its listeners are built only while mPopWindow is null; later calls reuse
    // the same window.
    private fun initTypePopupWindow() {
        if (mPopWindow == null) {
            val popLayout = View.inflate(this, R.layout.pop_speciality_ranking, null)
            popLayout?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
                mPopWindow?.dismiss()
            }
            popLayout?.findViewById<TextView>(R.id.tv_rank_ttype)?.text = "请选择类型"
            popLayout?.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(R.drawable.shape_user_primary_select)
            popLayout?.findViewById<TextView>(R.id.tv_benke)?.setTextColor(Color.WHITE)
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(resources.getColor(R.color.color_C01444))
            // Runs only on the first opening, so at that point the screen is forced back to
            // searching by school, whatever searchBy held before.
            tv_type.text = "按院校"
            et_search_college.hint = "搜索大学的名称"
            searchBy = 0
            searchMap["searchBy"] = 0
            popLayout?.findViewById<TextView>(R.id.tv_benke)?.setOnClickListener {
                popLayout?.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(R.drawable.shape_user_primary_select)
                popLayout?.findViewById<TextView>(R.id.tv_benke)?.setTextColor(Color.WHITE)
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(resources.getColor(R.color.color_C01444))
                searchName = ""
                // Clearing the box matters: the dismiss listener calls specialityRanking, which
                // rereads et_search_college, so the new mode starts with an empty name.
                et_search_college.setText("")
                tv_type.text = "按院校"
                et_search_college.hint = "搜索大学的名称"
                searchBy = 0
                searchMap["searchBy"] = 0
                // Dismissing triggers the dismiss listener, which reloads page 1 with the mode
                // just chosen.
                mPopWindow?.dismiss()
            }
            popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setOnClickListener {
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setBackgroundResource(R.drawable.shape_user_primary_select)
                popLayout?.findViewById<TextView>(R.id.tv_zhuanke)?.setTextColor(Color.WHITE)
                popLayout?.findViewById<TextView>(R.id.tv_benke)?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                popLayout?.findViewById<TextView>(R.id.tv_benke)?.setTextColor(resources.getColor(R.color.color_C01444))
                searchName = ""
                et_search_college.setText("")
                tv_type.text = "按专业"
                et_search_college.hint = "搜索专业的名称"
                searchBy = 1
                searchMap["searchBy"] = 1
                mPopWindow?.dismiss()
            }
            //创建弹窗
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
                .setView(popLayout)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
                .setOnDissmissListener { //弹窗消失的监听
                    println("关闭了")
                    // Every dismissal reloads from page 1, including close or outside touch with
                    // no type change.
                    pageNo = 1
                    specialityRanking()
                }
            // This assignment is what the null check at the top tests on later calls.
            mPopWindow = popupWindowBuilder?.create()?.popupWindow
        } else {
            // The result of create is not stored here; the window shown below is still the one
            // held in mPopWindow.
            popupWindowBuilder?.size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
                ?.create()
        }
        mPopWindow?.showAsDropDown(rl_root)


    }

    // Sends whatever pageNo currently holds. Callers set it first: refresh and dismissal set it to
    // 1, and onLoadMore increments it. This method does not clear dataList.
    fun  specialityRanking(){
        searchName = et_search_college.text.trim().toString()
        searchMap["searchName"] = searchName
        searchMap["searchBy"] = searchBy
        map["params"] = searchMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        LogUtil.e(" map map map:  $map")
        mPresenter?.specialityRanking(map)
    }
    // Forces pageSize to 20 and pageNo to 1 and empties dataList before sending, so a new search
    // always starts from the first page.
    fun specialityRankingSearch() {
        pageSize = 20
        pageNo = 1
        dataList.clear()
        searchName = et_search_college.text.trim().toString()
        searchMap["searchName"] = searchName
        searchMap["searchBy"] = searchBy
        map["params"] = searchMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        mPresenter?.specialityRanking(map)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_speciality_ranking

    override fun createPresenter(): SpecialityRankingContract.Presenter = SpecialityRankingPresenter()


    // Expects data.data and its list to be present, since the size is read through !!.
    override fun specialityRankingSuccess(data: BaseBean<SpecialityRanking>) {
        hideLoading()
        CURRENT_SIZE = data.data?.list!!.size
        // On page 1, dataList and the adapter take the response list. On later pages, both are
        // appended to and the load-more module is told the page finished. For example, page 3 with
        // 20 items grows the list by 20.
        if (pageNo == 1) {
            // dataList now refers to the response list object itself.
            dataList = data.data?.list as MutableList<SpecialityRankingDetail>
            mSpecialityRank?.setList(data.data.list)
        } else {
            dataList.addAll(data.data?.list as MutableList<SpecialityRankingDetail>)
            mSpecialityRank?.addData(data.data?.list as MutableList<SpecialityRankingDetail>)
            mSpecialityRank?.loadMoreModule?.loadMoreComplete()
        }
        // An empty page adds the no-data footer; a later non-empty result removes it.
        if (CURRENT_SIZE == 0) {
            val  view = layoutInflater.inflate(R.layout.no_data_view,null)
            mSpecialityRank?.setFooterView(view)
        } else mSpecialityRank?.removeAllFooterView()
    }

    // Waits 1500 ms, then reloads page 1. The spinner is stopped once the request is sent, not
    // when the response arrives.
    override fun onRefresh() {
        // 刷新数据
        swipe_refresh.postDelayed(
            {
                pageNo = 1
                dataList.clear()
                specialityRanking()
                swipe_refresh.isRefreshing = false
            }, 1500
        )
    }

    override fun onLoadMore() {
        // Example: with pageSize 20, a last response of 13 items ends load-more and shows the
        // no-more-data footer. A response of 20 items moves on to the next page.
        if (CURRENT_SIZE < pageSize) {
            mSpecialityRank?.loadMoreModule?.loadMoreEnd(true)
            mSpecialityRank!!.setFooterView(this.layoutInflater.inflate(R.layout.no_more_data_view,null))
        } else {
            pageNo++
            specialityRanking()
        }
    }

}
