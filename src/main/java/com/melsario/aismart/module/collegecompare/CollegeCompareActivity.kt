/*
 * Shows a paged, searchable list of colleges and lets the user pick two to four of them for a
 * side-by-side comparison. doquery builds the request map from the search text and pageNo and
 * hands it to the presenter. The presenter's success callback either replaces or appends to both
 * mDataList and the main adapter. Selection state lives in three places kept in step by
 * duibiClick, the bottom panel's remove handler and the CompanyDeleteEvent subscriber: the
 * isCompare flag on each row, comparyList backing the bottom panel, and detailIds. Tapping the
 * start button forwards detailIds to CollegeCompareDetailActivity.
 */
package com.melsario.aismart.module.collegecompare

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CollegeCompareAdapter
import com.melsario.aismart.adapter.CollegeCompareBottomAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.event.CompanyDeleteEvent
import com.yechaoa.yutilskt.LogUtil

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_college_compare.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollegeCompareActivity : BaseMvpActivity<CollegeCompareContract.View,CollegeCompareContract.Presenter>(),
    CollegeCompareContract.View,
    OnItemClickListener,
    OnItemChildClickListener,
    OnRefreshListener,
    OnLoadMoreListener{

    private lateinit var mBottomCollegeAdapter: CollegeCompareBottomAdapter

    private lateinit var mCollegeAdapter: CollegeCompareAdapter

    /**
     * Rows shown by mCollegeAdapter in the same order, so an adapter position indexes straight
     * into this list; duibiClick relies on that.
     */
    var mDataList : MutableList<CollegeDetail> = mutableListOf()

    /**
     * Search text sent with every query; it changes only when the search button is tapped, so
     * refresh and load-more reuse the last searched term.
     */
    var universityName : String = ""
    /**
     * Request body reused across calls: each doquery overwrites the same keys rather than building
     * a fresh map, with paramsMap nested under params.
     */
    var map: MutableMap<String, Any> = mutableMapOf()
    var paramsMap: MutableMap<String, Any> = mutableMapOf()
    /**
     * One-based page number: onLoadMore increments it, search and refresh reset it, and a failed
     * load-more rolls it back.
     */
    var pageNo: Int = 1
    val pageSize = 20
    var CURRENT_SIZE = 0
    /**
     * Colleges chosen for comparison, in selection order and capped at four by duibiClick; the
     * bottom panel is fed this list.
     */
    var comparyList : MutableList<CollegeDetail> = mutableListOf()
    /**
     * Ids of the chosen colleges, kept parallel to comparyList and sent to the detail screen.
     */
    var detailIds : ArrayList<Int> = arrayListOf()

    override fun initView() {
        super.initView()

        initSwipeRefreshLayout()

        iv_compare_back.setOnClickListener {
            finish()
        }

        // A new search restarts at page 1 so the success callback replaces the list instead of
        // appending.
        iv_search_bt.setOnClickListener {
            universityName = et_search_college.text.trim().toString()
            pageNo = 1
            doquery()
        }

        // When a navigation bar is reported, bottom padding of its height keeps the root content
        // above it.
        if(isNavigationBarShow(windowManager)){
            rl_root.setPadding(0,0,0,getNavigationBarHeight(this))
        }else{
            rl_root.setPadding(0,0,0,0)
        }

        // Tapping the bottom bar only collapses an expanded panel; expanding goes through
        // ll_zhankai.
        rl_bottom_view.setOnClickListener {
            if(ll_recycle_layout.visibility == View.VISIBLE){
                tv_zhankai_shouqi.setText("展开")

                iv_zhankai_jiantou_com.setImageResource(R.drawable.icon_zhankai)
                ll_recycle_layout.visibility = View.GONE
                rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }


        ll_zhankai.setOnClickListener {
            // With nothing selected the panel does not toggle and a toast is shown instead.
            if(comparyList.size==0){
                Toasty.normal(applicationContext,"暂未选择院校").show()
                return@setOnClickListener
            }
            // Expanded state stretches rl_bottom_view to fill its parent, and collapsing shrinks
            // it back to wrap its content.
            if(ll_recycle_layout!!.visibility == View.VISIBLE){
                tv_zhankai_shouqi.setText("展开")

                iv_zhankai_jiantou_com.setImageResource(R.drawable.icon_zhankai)
                ll_recycle_layout!!.visibility = View.GONE
                rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }else{
                tv_zhankai_shouqi.setText("收起")

                iv_zhankai_jiantou_com.setImageResource(R.drawable.icon_shouqi)
                ll_recycle_layout!!.visibility = View.VISIBLE
                rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }


        mCollegeAdapter = CollegeCompareAdapter().apply {
            animationEnable = false
            setOnItemClickListener(this@CollegeCompareActivity)
            setOnItemChildClickListener(this@CollegeCompareActivity)
            loadMoreModule.setOnLoadMoreListener(this@CollegeCompareActivity)
        }
        recycler_compare.adapter = mCollegeAdapter

        mBottomCollegeAdapter = CollegeCompareBottomAdapter().apply {
            animationEnable = false
            setOnItemClickListener { adapter, view, position ->

            }
            // Removing a college from the bottom panel also unmarks it in the main list
            setOnItemChildClickListener { adapter, view, position ->

                for(collegeDetail in mDataList){
                    if(collegeDetail.baseUniversityInfoId == comparyList.get(position)!!.baseUniversityInfoId){
                        collegeDetail.isCompare = 0
                    }
                }

                // The id is read from comparyList at position before removeAt, because removeAt
                // shifts later entries down and position would then point at a different college.
                detailIds.remove(comparyList.get(position)!!.baseUniversityInfoId)
                comparyList.removeAt(position)

                // comparyList is passed again after the removal so the panel redraws the shortened
                // list.
                mBottomCollegeAdapter.setList(comparyList)


                tv_added.text = "已加入${comparyList.size}所"

                mCollegeAdapter.notifyDataSetChanged()

                LogUtil.e("comparyList:"+comparyList)
                LogUtil.e("detailIds:"+detailIds)

                // Once the last college is removed the panel is closed, matching ll_zhankai, which
                // will not toggle an empty selection.
                if(comparyList.size==0){

                    tv_zhankai_shouqi.setText("展开")

                    ll_recycle_layout!!.visibility = View.GONE
                    rl_bottom_view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    rl_bottom_view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }

        recycler_bottom.adapter = mBottomCollegeAdapter

        // The first page is requested only after both adapters are attached, so the success
        // callback has mCollegeAdapter to fill.
        doquery()

        tv_kaishiduibi.setOnClickListener{
            // Comparison needs at least two colleges; duibiClick caps the upper end at four.
            if(comparyList.size < 2){
                Toasty.normal(applicationContext,"至少选择2所院校").show()
                return@setOnClickListener
            }

            val mBundle: Bundle?
            val mIntent = Intent(this, CollegeCompareDetailActivity::class.java)
            mBundle = Bundle()
            // detailIds goes out under the key data, so the detail screen receives the ids in the
            // order they were selected.
            val data: ArrayList<Int> = detailIds
            mBundle.putIntegerArrayList("data", data)
            mIntent.putExtras(mBundle)
            startActivity(mIntent)
        }
    }



    /**
     * pageNo and universityName are read when the map is built, so callers set them first; the
     * result comes back through universityCompareSuccess or universityCompareError.
     */
    fun doquery() {
        paramsMap.put("universityName", universityName)
        map.put("params", paramsMap)
        map.put("pageSize", pageSize)
        map.put("pageNo", pageNo)
        mPresenter?.universityCompare(map)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_college_compare
    }

    override fun createPresenter(): CollegeCompareContract.Presenter {
        return CollegeComparePresenter()
    }

    override fun universityCompareSuccess(collect: BaseBean<College>) {
        CURRENT_SIZE = collect.data.list.size
        // CURRENT_SIZE holds only the size of the latest page; onLoadMore compares it with
        // pageSize to tell whether more pages may exist.
        // Keep already selected colleges marked in every freshly loaded page
        for(collegeDetail in comparyList){
            for( collegeDetailCompare in collect.data.list ){
                if(collegeDetailCompare.baseUniversityInfoId == collegeDetail.baseUniversityInfoId){
                    collegeDetailCompare.isCompare = 1
                }
            }
        }
        if (pageNo == 1) {
            // Page 1 replaces mDataList with a copy of the response list; later marks and appends
            // go to it and the adapter alike, keeping positions aligned with duibiClick.
            mDataList = collect.data.list.toMutableList()
            mCollegeAdapter.setList(collect.data.list)
        } else {
            mDataList.addAll(collect.data.list)
            mCollegeAdapter.addData(collect.data.list)
            mCollegeAdapter.loadMoreModule?.loadMoreComplete()
        }

        // An empty page shows the footer even after earlier pages loaded: exactly 20 rows on page
        // 1 lets onLoadMore ask for page 2, and if that returns 0 rows the footer appears below
        // the 20.
        if (CURRENT_SIZE == 0) {
            val view = layoutInflater.inflate(R.layout.no_more_data_view,null)
            view.findViewById<TextView>(R.id.tv_title).text = "暂无数据"
            mCollegeAdapter.setFooterView(view)
        } else mCollegeAdapter.removeAllFooterView()
    }

    override fun universityCompareError(msg: String) {
        // Only a failed load-more rolls pageNo back, so the next load-more retries the same page;
        // a failed first page leaves pageNo at 1 and the list as it was.
        if (pageNo > 1) {
            pageNo -= 1
            mCollegeAdapter.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * Tapping a row or one of its child views toggles the selection the same way, through
     * duibiClick.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        LogUtil.e("onItemChildClick  comparyList.size "+comparyList.size)
        duibiClick(position)
    }

    override fun onRefresh() {
        // After a 1.5 second delay the list is emptied and page 1 is requested; the spinner is
        // hidden as soon as doquery returns.
        swipe_refresh_college_company.postDelayed({
            pageNo = 1
            // comparyList and detailIds are kept, and universityCompareSuccess re-marks those
            // colleges in the reloaded page.
            mDataList.clear()
            mCollegeAdapter.setList(arrayListOf())
            doquery()
            swipe_refresh_college_company.isRefreshing = false
        }, 1500)
    }

    override fun onLoadMore() {
        // A page shorter than pageSize was the last one: 13 rows against 20 ends loading, while a
        // full 20 asks for the next page.
        if ( CURRENT_SIZE < pageSize) {
            mCollegeAdapter.loadMoreModule?.loadMoreEnd(true)

        } else {
            pageNo += 1
            doquery()
        }
    }

    private fun initSwipeRefreshLayout() {
        swipe_refresh_college_company.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        swipe_refresh_college_company.setOnRefreshListener(this)
    }

    /**
     * Runs on the main thread and removes the college with event.companyId from detailIds, the row
     * marks and comparyList so all three stay in step, then redraws both lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: CompanyDeleteEvent) {
        LogUtil.e("CompanyDeleteEvent, event: " + event)

        detailIds.remove(event.companyId)

        for(collegeDetail in mDataList){
            if(collegeDetail.baseUniversityInfoId == event.companyId){
                collegeDetail.isCompare = 0
            }
        }

        comparyList.removeIf { g -> g.baseUniversityInfoId ==event.companyId }
        mBottomCollegeAdapter.setList(comparyList)
        mCollegeAdapter.notifyDataSetChanged()
        tv_added.text = "已加入${comparyList.size}所"
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        LogUtil.e("onItemChildClick  comparyList.size "+comparyList.size)
        duibiClick(position)

    }

    // Toggles whether the college at the given position is selected for comparison
    fun duibiClick(position:Int){
        var flag = mDataList.get(position).isCompare
        // Unselecting removes every comparyList entry with this id through the iterator, which
        // allows removal during the loop.
        if(flag == 1){
            mDataList.get(position).isCompare = 0

            var baseUniversityInfoId = mDataList.get(position).baseUniversityInfoId

            val iter: MutableIterator<CollegeDetail> = comparyList.iterator()
            while (iter.hasNext()) {
                if (iter.next().baseUniversityInfoId ==baseUniversityInfoId) {
                    iter.remove()
                }
            }

            detailIds.remove(mDataList.get(position)!!.baseUniversityInfoId)

            mBottomCollegeAdapter.setList(comparyList)
            mCollegeAdapter.notifyDataSetChanged()

        }else{

            // The cap is checked only when adding and before any state changes, so a fifth tap
            // leaves the selection untouched.
            if (comparyList.size == 4){
                Toasty.normal(applicationContext,"最多对比4所院校").show()
                return
            }
            mDataList.get(position).isCompare = 1

            comparyList.add(mDataList.get(position)!!)

            detailIds.add(mDataList.get(position)!!.baseUniversityInfoId)

            mBottomCollegeAdapter.setList(comparyList)
            mCollegeAdapter.notifyDataSetChanged()
        }

        // The counter is refreshed after either branch, but not when the cap toast returns early.
        tv_added.text = "已加入${comparyList.size}所"
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
