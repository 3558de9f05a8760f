/*
 * Shows a paged, filterable list of colleges: a province column on the left, three multi-select
 * type filters, a search box, and the 本科/专科 level set by an event. Every filter change writes the
 * fragment's fields, resets pageNo to 1 and calls doQuery, which sends all current filters through
 * the presenter. The presenter's callbacks then replace or append rows depending on pageNo. Paging
 * follows the size of the last returned page: a full page of 20 lets load-more ask for the next
 * page and a short one ends it. A failed load-more steps pageNo back. lazyLoad fetches provinces,
 * filter options and page 1 together.
 */
package com.melsario.aismart.module.college.tablayout

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CollegeAdapter
import com.melsario.aismart.adapter.EduTypeAdapter
import com.melsario.aismart.adapter.ProvniceLeftNavAdapter
import com.melsario.aismart.adapter.SchoolFeatureAdapter
import com.melsario.aismart.adapter.SchoolTypeAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.event.BenKeZhuanKeEvent
import com.melsario.aismart.module.college.CollegeContract
import com.melsario.aismart.module.college.CollegePresenter
import com.melsario.aismart.module.college.detail.CollegeDetailActivity

import kotlinx.android.synthetic.main.fragment_college_tab1.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle key for the initial search text; newInstance writes it and onCreate reads it back into
 * universityName.
 */
private const val ARG_PARAM = "param"

/**
 * 查大学: colleges by name, province (left), type filters and level, 20 per page.
 */
class CollegeTabFragment : BaseMvpFragment<CollegeContract.View, CollegeContract.Presenter>(),
    CollegeContract.View, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    companion object {
        @JvmStatic
        fun newInstance(search: String): Fragment {
            val fragment = CollegeTabFragment()
            val args = Bundle()
            args.putString(ARG_PARAM, search)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 左侧列表
     */
    private val leftNavigationAdapter by lazy { ProvniceLeftNavAdapter() }
    //右侧院校列表
    private val mCollegeAdapter by lazy { CollegeAdapter() }
    //类型筛选
    private val mEduTypeAdapter by lazy { EduTypeAdapter() }
    private val mSchoolFeatureAdapter by lazy { SchoolFeatureAdapter() }
    private val mSchoolTypeAdapter by lazy { SchoolTypeAdapter() }

    //默认0 本科, 1 专科
    private var type: Int = 0
    /**
     * Starts as the newInstance argument and is replaced, trimmed, by each search click.
     */
    private var universityName = ""
    //"" 全国
    private var provinceName = ""
    /**
     * Names of the checked items of each type filter; toggle keeps them in step with each item's
     * check flag, and doQuery sends copies.
     */
    private val eduTypeList = mutableListOf<String>()
    private val schoolFeatureList = mutableListOf<String>()
    private val schoolTypeList = mutableListOf<String>()

    /**
     * 1-based page to request; every filter change resets it to 1, onLoadMore raises it and a
     * failed load-more lowers it again.
     */
    private var pageNo = 1
    private val pageSize = 20
    /**
     * Row count of the last page; a page shorter than pageSize is the last one.
     */
    private var CURRENT_SIZE = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument leaves the name empty, so the first query has no name filter.
            universityName = it.getString(ARG_PARAM) ?: ""
        }
    }

    /**
     * Each query sends fresh maps, so a later change cannot alter a request still in flight.
     */
    fun doQuery() {
        val params = mapOf(
            "universityName" to universityName,
            "provinceName" to provinceName,
            "type" to type,
            "eduTypeList" to eduTypeList.toList(),
            "schoolFeatureList" to schoolFeatureList.toList(),
            "schoolTypeList" to schoolTypeList.toList()
        )
        // The filters sit under "params" beside the paging keys, giving {params={...},
        // pageSize=20, pageNo=n}; with no presenter nothing is sent.
        mPresenter?.getCollegeList(mapOf("params" to params, "pageSize" to pageSize, "pageNo" to pageNo))
    }

    /**
     * Adds or removes a filter name and returns the item's new check flag.
     */
    private fun toggle(list: MutableList<String>, name: String, check: Int): Int {
        // Resetting here means the doQuery that follows each toggle asks for page 1, so
        // getCollegeListSuccess replaces the list instead of appending.
        pageNo = 1
        // Example: an unchecked item (check 0) named A is added and gets 1; a second click removes
        // A and gives 0.
        return if (check == 1) {
            list.remove(name)
            0
        } else {
            list.add(name)
            1
        }
    }

    override fun createPresenter(): CollegeContract.Presenter {
        return CollegePresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_college_tab1
    }

    override fun initView(view: View) {
        super.initView(view)
        et_search_college.setText(universityName)
        // A new search starts again from the first page.
        iv_search_bt.setOnClickListener {
            universityName = et_search_college.text.toString().trim()
            pageNo = 1
            doQuery()
        }
        tv_type_filter.setOnClickListener {
            // Only shows or hides the filter panel; no query is made.
            ll_type_filter.visibility = if (ll_type_filter.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        leftNavigationAdapter.setOnItemClickListener { _, _, position ->
            leftNavigationAdapter.setChoose(position)
            // Row 0 maps to an empty provinceName; every other row sends its regionName.
            provinceName = if (position == 0) "" else leftNavigationAdapter.data[position].regionName
            pageNo = 1
            doQuery()
        }
        rvLeft_province.adapter = leftNavigationAdapter

        mEduTypeAdapter.setOnItemClickListener { _, _, position ->
            val item = mEduTypeAdapter.data[position]
            // The returned flag is written back to the item, then the whole adapter is redrawn so
            // the check marks match the list.
            item.check = toggle(eduTypeList, item.name, item.check)
            mEduTypeAdapter.notifyDataSetChanged()
            doQuery()
        }
        recycler_edu_type.adapter = mEduTypeAdapter
        mSchoolFeatureAdapter.setOnItemClickListener { _, _, position ->
            val item = mSchoolFeatureAdapter.data[position]
            item.check = toggle(schoolFeatureList, item.name, item.check)
            mSchoolFeatureAdapter.notifyDataSetChanged()
            doQuery()
        }
        recycler_school_feature.adapter = mSchoolFeatureAdapter
        mSchoolTypeAdapter.setOnItemClickListener { _, _, position ->
            val item = mSchoolTypeAdapter.data[position]
            item.check = toggle(schoolTypeList, item.name, item.check)
            mSchoolTypeAdapter.notifyDataSetChanged()
            doQuery()
        }
        recycler_school_type.adapter = mSchoolTypeAdapter

        mCollegeAdapter.apply {
            animationEnable = false
            // The fragment is the load-more listener, so reaching the end of the list calls
            // onLoadMore.
            loadMoreModule.setOnLoadMoreListener(this@CollegeTabFragment)
            setOnItemClickListener { _, _, position ->
                //跳转到详情
                val intent = Intent(context, CollegeDetailActivity::class.java)
                // The detail screen receives the college's baseUniversityInfoId under the extra
                // "id".
                intent.putExtra("id", mCollegeAdapter.data[position].baseUniversityInfoId)
                startActivity(intent)
            }
        }
        recycler_college.adapter = mCollegeAdapter
        swipe_refresh_college.setOnRefreshListener(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun lazyLoad() {
        // Three separate requests: provinces for the left column, the options of the three type
        // filters, and page 1 with the current filters.
        mPresenter?.selectUniversityCity()
        mPresenter?.selectType()
        doQuery()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun benKeZhuanKeEvent(event: BenKeZhuanKeEvent) {
        // Switching level keeps the other filters and reloads from page 1.
        type = event.type
        pageNo = 1
        doQuery()
    }

    override fun onRefresh() {
        // Same as the other list screens: reload page 1 after 1500 ms and stop the spinner then.
        swipe_refresh_college.postDelayed({
            pageNo = 1
            doQuery()
            swipe_refresh_college?.isRefreshing = false
        }, 1500)
    }

    override fun onLoadMore() {
        // Example: page 2 returned 13 rows, and 13 < 20, so the list is marked ended; had it
        // returned 20 rows, pageNo would become 3 and the next page would be requested.
        if (CURRENT_SIZE < pageSize) {
            mCollegeAdapter.loadMoreModule.loadMoreEnd(true)
        } else {
            pageNo++
            doQuery()
        }
    }

    override fun selectUniversityCitySuccess(province: BaseBean<Province>) {
        // 全国 comes first and starts chosen; its name is not sent.
        val leftList = mutableListOf(ProvinceDetail(regionName = "全国", check = 1))
        leftList.addAll(province.data.all)
        // Both calls get the same list object, with 全国 at index 0, which the click handler's
        // position-0 rule depends on.
        leftNavigationAdapter.setMyData(leftList)
        leftNavigationAdapter.setList(leftList)
    }

    override fun selectTypeSuccess(province: BaseBean<SelectType>) {
        // Each filter adapter takes its options from the one SelectType response; the check flags
        // on these item objects are what toggle reads and writes.
        mEduTypeAdapter.setList(province.data.eduType)
        mSchoolFeatureAdapter.setList(province.data.schoolFeature)
        mSchoolTypeAdapter.setList(province.data.schoolType)
    }

    override fun getCollegeListSuccess(collect: BaseBean<College>) {
        // Recorded before the page branch so onLoadMore can judge whether more pages exist.
        CURRENT_SIZE = collect.data.list.size
        // Page 1 replaces the list; later pages are appended.
        if (pageNo == 1) {
            // Clears the empty-data footer that an earlier empty result may have added.
            mCollegeAdapter.removeAllFooterView()
            mCollegeAdapter.setList(collect.data.list)
            if (CURRENT_SIZE == 0) {
                // An empty first page shows a footer reading 暂无数据 instead of rows.
                val emptyView: View = layoutInflater.inflate(R.layout.no_more_data_view, null)
                emptyView.findViewById<TextView>(R.id.tv_title).text = "暂无数据"
                mCollegeAdapter.setFooterView(emptyView)
            } else {
                // A non-empty first page scrolls back to the top, since the list was replaced.
                recycler_college?.scrollToPosition(0)
            }
        } else {
            mCollegeAdapter.addData(collect.data.list)
            // Ends the adapter's loading state so the next scroll to the end can trigger
            // onLoadMore again.
            mCollegeAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun getCollegeError(msg: String) {
        // Undoes the pageNo++ from onLoadMore so a retry asks for the same page; a failed page-1
        // request changes no state here.
        if (pageNo > 1) {
            pageNo--
            mCollegeAdapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun selectProvinceSuccess(list: List<Province2>) {

    }

    override fun selectProvinceFailed(msg: String) {

    }
}
