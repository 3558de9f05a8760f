/*
 * Shows a searchable, paged list of specialities and lets the user pick up to four into a bottom
 * tray, then opens SpecialityCompareDetailActivity with the picked ids. doquery packs the search
 * text and paging into map and hands it to the presenter. The result comes back in
 * specialityCompareListSuccess, which replaces or appends rows. Three collections must stay in
 * step: mDataList (the rows shown), comparyList (the picked items) and detailIds (their ids).
 * Every pick or unpick path updates all three, refreshes both adapters and rewrites the tv_added
 * count.
 */
package com.melsario.aismart.module.specialitycompare

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SpecialityCompareAdapter
import com.melsario.aismart.adapter.SpecialityCompareBottomAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.SpecialityCompareList
import com.melsario.aismart.bean.SpecialityDetail
import com.melsario.aismart.event.CompanyDeleteEvent
import com.melsario.aismart.module.speciality.SpecialityDetailContract
import com.melsario.aismart.module.speciality.SpecialityDetailPresenter
import com.yechaoa.yutilskt.LogUtil

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_speciality_compare.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpecialityCompareActivity : BaseMvpActivity<SpecialityDetailContract.View, SpecialityDetailContract.Presenter>(), SpecialityDetailContract.View, OnItemClickListener, OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    /**
     * Request body reused for every query; paramsMap is the same nested object each time, so each
     * call overwrites its previous values.
     */
    var map: MutableMap<String, Any> = LinkedHashMap()
    var paramsMap: MutableMap<String, Any> = LinkedHashMap()
    var searchSpeName = ""
    /**
     * One-based page; search and refresh reset it to 1, and onLoadMore increments it.
     */
    var pageNo = 1
    val pageSize = 20

    //当前页面加载的个数
    var CURRENT_SIZE = 0

    //声明mCollegeAdapter
    private lateinit var mCollegeAdapter: SpecialityCompareAdapter
    private lateinit var mBottomCollegeAdapter: SpecialityCompareBottomAdapter
    override fun createPresenter(): SpecialityDetailContract.Presenter {
        return SpecialityDetailPresenter()
    }

    /**
     * Left empty because this screen never asks for a single speciality's detail.
     */
    override fun findSpecialityDetailSuccess(data: BaseBean<SpecialityDetail>) {
    }

    /**
     * Keeps the size of the page just received so onLoadMore can tell whether another page may
     * exist.
     */
    override fun specialityCompareListSuccess(collect: BaseBean<SpecialityCompareList>) {
        CURRENT_SIZE = collect.data.list.size
        // Server rows arrive as new objects, so a row whose id matches an item already picked is
        // marked again. For example, id 7 picked on page 1 and returned again after a search shows
        // as picked.
        for (i in comparyList) {
            for (j in collect.data.list) {
                if (j.id == i.id) {
                    j.isCompare = 1
                }
            }
        }
        // Click positions index mDataList, so it must hold the same rows in the same order as the
        // adapter: page 1 replaces both, later pages append to both.
        if (pageNo == 1) {
            mDataList=collect.data.list.toMutableList()
            mCollegeAdapter.setList(collect.data.list)
        } else {
            mDataList.addAll(collect.data.list)
            mCollegeAdapter.addData(collect.data.list)
            mCollegeAdapter.loadMoreModule?.loadMoreComplete()
        }

        // An empty page, first or later, shows a "no data" footer; any non-empty page removes it.
        if (CURRENT_SIZE == 0) {
            var nordatalayout=layoutInflater.inflate(R.layout.no_more_data_view, null)
            var tv_title = nordatalayout.findViewById<TextView>(R.id.tv_title)
            tv_title.text="暂无数据"
            mCollegeAdapter.setFooterView(nordatalayout)
        } else mCollegeAdapter.removeAllFooterView()
    }

    override fun initView() {
        super.initView()
        //初始化刷新控件
        initSwipeRefreshLayout()

        //返回按钮
        iv_compare_back.setOnClickListener {
            finish()
        }

        // Starts the search from page 1; doquery reads the search box itself.
        iv_search_bt.setOnClickListener {
            searchSpeName = et_search_college.text.toString().trim()
            pageNo = 1
            doquery()
        }

        // Pads the root by the navigation bar height when the bar is reported as shown, so the
        // bottom tray is not covered.
        if (isNavigationBarShow(windowManager)) {
            rl_root.setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            rl_root.setPadding(0, 0, 0, 0)
        }


        // Tapping the bottom bar only collapses the tray, never expands it.
        rl_bottom_view.setOnClickListener {
            if (ll_recycle_layout.visibility == View.VISIBLE) { //已经展开了
                tv_zhankai_shouqi_speciality.text = "展开"
                iv_zhankai_jiantou.setImageResource(R.drawable.icon_zhankai)
                ll_recycle_layout.visibility = View.GONE
                rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        // Expanding needs at least one pick; the tray toggles between wrap-content (collapsed) and
        // match-parent (full screen).
        ll_zhankai.setOnClickListener {
            if (comparyList.size == 0) {
                Toasty.normal(applicationContext, "请选择专业").show()
                return@setOnClickListener
            }

            if (ll_recycle_layout.visibility == View.VISIBLE) { //已经展开了
                tv_zhankai_shouqi_speciality.text = "展开"
                iv_zhankai_jiantou.setImageResource(R.drawable.icon_zhankai)
                ll_recycle_layout.visibility = View.GONE
                rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else { //收起状态

                tv_zhankai_shouqi_speciality.text = "收起"
                iv_zhankai_jiantou.setImageResource(R.drawable.icon_shouqi)
                ll_recycle_layout.visibility = View.VISIBLE
                rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            }
        }


        // Row taps reach onItemClick, and scrolling to the end reaches onLoadMore.
        mCollegeAdapter = SpecialityCompareAdapter().apply {
            //关闭默认动画
            animationEnable = false
            //子项点击监听
            setOnItemClickListener(this@SpecialityCompareActivity)

            //上拉加载监听
            loadMoreModule.setOnLoadMoreListener(this@SpecialityCompareActivity)
        }

        val recycler_company = recycler_compare_speciality
        //给RecyclerView添加adapter
        recycler_company.adapter = mCollegeAdapter


        //底部专业的RecyclerView适配器
        mBottomCollegeAdapter = SpecialityCompareBottomAdapter().apply {
            //关闭默认动画
            animationEnable = false
            //子项点击监听
            setOnItemClickListener { adapter, view, position ->
            }

            // Here position indexes comparyList, the tray's list. The item is read before removeAt
            // so its flag in mDataList and its id in detailIds can be cleared first.
            setOnItemChildClickListener { adapter, view, position ->
                //子项里控件的点击事件
                for (i in mDataList) {
                    if (i.id == comparyList.get(position).id) {
                        i.isCompare = 0
                    }
                }
                detailIds.remove(comparyList.get(position).id)
                comparyList.removeAt(position)
                mBottomCollegeAdapter.setList(comparyList)
                tv_added.text = "已加入" + comparyList.size + "个"
                mCollegeAdapter.notifyDataSetChanged()
                LogUtil.e("comparyList:" + comparyList)
                LogUtil.e("detailIds:" + detailIds)
                // Collapses the tray once the last pick is removed.
                if (comparyList.size == 0) {
                    tv_zhankai_shouqi_speciality.text = "展开"

                    ll_recycle_layout.visibility = View.GONE
                    rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
        val recycler_bottom_company = recycler_bottom_speciality
        //给RecyclerView添加adapter
        recycler_bottom_company.adapter = mBottomCollegeAdapter

        // A comparison needs two to four picks; the ids travel as an integer ArrayList under the
        // key "data".
        tv_kaishiduibi_speciality.setOnClickListener {
            if (comparyList.size < 2) {
                Toasty.normal(applicationContext, "至少选择2个专业").show()
                return@setOnClickListener
            }
            var bundle = Bundle()
            bundle.putIntegerArrayList("data", detailIds)
            val intent = Intent(this@SpecialityCompareActivity, SpecialityCompareDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //请求数据
        doquery()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_speciality_compare
    }

    /**
     * Rereads the search box on every call, so load-more and refresh keep the current search text.
     */
    fun doquery() {
        searchSpeName = et_search_college.text.toString().trim()
        paramsMap["searchSpeName"] = searchSpeName
        map["params"] = paramsMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        mPresenter?.specialityCompareList(map)
    }




    /**
     * Position indexes mDataList, which mirrors the adapter rows.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        duibiClick(position)
    }

    /**
     * After 1500 ms, clears the list and requests page 1; the spinner stops as soon as the request
     * is sent, not when data returns.
     */
    override fun onRefresh() {
        swipe_refresh_company.postDelayed({
            pageNo = 1
            mDataList.clear()
            mCollegeAdapter.setList(mDataList)
          doquery()
            swipe_refresh_company.isRefreshing = false
        }, 1500)
    }

    /**
     * A short page means the end. For example, 13 rows < 20 ends loading. A last page of exactly
     * 20 triggers one more request; it returns 0 rows, which sets CURRENT_SIZE to 0, so the next
     * call ends loading.
     */
    override fun onLoadMore() {
        if (CURRENT_SIZE < pageSize) {
            //全部加载完毕
            mCollegeAdapter.loadMoreModule?.loadMoreEnd(true)
        } else {
            pageNo++
            doquery()
        }
    }


    private fun initSwipeRefreshLayout() {
        //设置刷新时动画的颜色
        swipe_refresh_company.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light)
        swipe_refresh_company.setOnRefreshListener(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread and removes the event's id from all three collections, the same way
     * the tray's remove button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CompanyDeleteEvent) {
        LogUtil.e("CompanyDeleteEvent, event: $event")
        detailIds.remove(event.companyId)

        for (i in mDataList) {
            if (i.id == event.companyId) {
                i.isCompare = 0
            }
        }
        // Removes every entry with that id, not just the first.
        comparyList.removeIf {
            it.id==event.companyId
        }


        mBottomCollegeAdapter.setList(comparyList)
        mCollegeAdapter.notifyDataSetChanged()

        tv_added.text = "已加入" + comparyList.size + "个"
    }

    /**
     * Child clicks use the same pick toggle as row taps.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        LogUtil.e("onItemChildClick  comparyList.size " + comparyList.size)
        duibiClick(position)
    }

    /**
     * Items are added straight from mDataList, so the tray and the row share the same objects
     * until a page-1 reload replaces the rows.
     */
    var comparyList = mutableListOf<SpecialityDetail>()
    var mDataList = mutableListOf<SpecialityDetail>()
    /**
     * Declared as ArrayList because Bundle.putIntegerArrayList needs that type.
     */
    var detailIds = ArrayList<Int>()
    /**
     * Toggles the pick state of the row at position, keeping the tray, the id list and the row
     * flag in step.
     */
    fun duibiClick(position: Int) {
        val flag = mDataList.get(position).isCompare
        // Unpicking removes every tray entry with the row's id through the iterator, which keeps
        // removal during iteration valid.
        if (flag == 1) {
            mDataList.get(position).isCompare = 0
            val id = mDataList[position].id
            val iterator = comparyList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().id == id) {
                    iterator.remove()
                }
            }
            detailIds.remove(mDataList.get(position).id)
            mBottomCollegeAdapter.setList(comparyList)
            mCollegeAdapter.notifyDataSetChanged()
        } else {
            // The limit of four is checked before adding; the early return skips the count update
            // because nothing changed.
            if (comparyList.size == 4) {
                Toasty.normal(applicationContext, "最多添加4个专业").show()
                return
            }
            mDataList.get(position).isCompare = 1
            comparyList.add(mDataList.get(position))
            detailIds.add(mDataList.get(position).id)
            mBottomCollegeAdapter.setList(comparyList)
            mCollegeAdapter.notifyDataSetChanged()
        }
        // Runs after both pick and unpick, so the label always matches comparyList.size.
        tv_added.text = "已加入" + comparyList.size + "个"
    }
}
