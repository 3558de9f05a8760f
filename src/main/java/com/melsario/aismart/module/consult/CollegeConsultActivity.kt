/*
 * Shows a paged list of university reference entries, filtered by a category picked in the left
 * list and an optional name typed in the search box. Category clicks, searches and startup all
 * reset or set the shared filter fields and call doQuery, which hands a request map to the
 * presenter. The presenter calls selectuniversityReferenceSuccess with the reply, which replaces
 * the right list on page 1 and appends on later pages. onLoadMore compares CURRENT_SIZE from the
 * last reply with pageSize to decide whether to ask for pageNo + 1 or end paging.
 */
package com.melsario.aismart.module.consult

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CollegeConsultAdapter
import com.melsario.aismart.adapter.CollegeLeftNavAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.CollegeChose
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import kotlinx.android.synthetic.main.activity_college_consult.*
import java.io.Serializable

class CollegeConsultActivity : BaseMvpActivity<CollegeConsultContract.View, CollegeConsultContract.Presenter>(), CollegeConsultContract.View, OnLoadMoreListener {

    var leftList: MutableList<CollegeChose> = mutableListOf()
    /**
     * Sent as "code" in the request; starts at 1 to match the first left entry, which is created
     * already chosen.
     */
    var code = 1
    var universityName = ""
    /**
     * Both maps are reused by every query and only have their keys overwritten; paramsMap is
     * nested inside map under "params".
     */
    var map = mutableMapOf<String, Any>()
    var paramsMap = mutableMapOf<String, Any>()
    var pageNo = 1
    var pageSize = 20//页数据量
    /**
     * Row count of the most recent reply; onLoadMore uses it to judge whether another page may
     * exist.
     */
    var CURRENT_SIZE = 0
    override fun attachLayoutRes(): Int {
        return R.layout.activity_college_consult
    }

    override fun createPresenter(): CollegeConsultContract.Presenter {
        return CollegeConsultPresenter()
    }

    /**
     * 左侧导航菜单
     */
    private val leftNavigationAdapter: CollegeLeftNavAdapter by lazy {
        CollegeLeftNavAdapter(leftList)
    }
    private var rightNavigationAdapter: CollegeConsultAdapter? = null

    /**
     * 联动RecycleView
     */
    private fun recyclerViewLinkage() {
        // Clicking a category marks it chosen, stores its id as the filter code and restarts from
        // page 1, keeping any search name.
        leftNavigationAdapter.setOnItemClickListener { adapter, view, position ->
            leftNavigationAdapter.setChoose(position)//改变左侧菜单选中状态
            code = leftList[position].id
            pageNo = 1
            doQuery()
        }
    }

    /**
     * For example, code 2 on page 1 gives {params={code=2, universityName=...}, pageSize=20,
     * pageNo=1}; the loading indicator shown here is hidden when the presenter gets a reply or
     * error.
     */
    fun doQuery() {
        showLoading()
        paramsMap["code"] = code
        paramsMap["universityName"] = universityName
        map["params"] = paramsMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        mPresenter?.selectuniversityReference(map)
    }

    override fun initView() {
        super.initView()
        iv_cankao_back.setOnClickListener { finish() }
        iv_search_bt.setOnClickListener {
            // The trimmed text replaces the name filter; an empty box sends an empty name, and the
            // current category code is kept.
            universityName = et_search_college.text.toString().trim()
            pageNo = 1
            doQuery()
        }
        leftList.add(CollegeChose(1, "985", true))
        leftList.add(CollegeChose(2, "211", false))
        leftList.add(CollegeChose(3, "双一流", false))
        leftList.add(CollegeChose(4, "武书连", false))
        leftList.add(CollegeChose(5, "软科", false))
        leftList.add(CollegeChose(6, "USNews", false))
        leftList.add(CollegeChose(7, "QS", false))
        leftList.add(CollegeChose(8, "保研院校", false))
        leftList.add(CollegeChose(9, "双高计划", false))
        leftList.add(CollegeChose(10, "本专一体", false))
        leftNavigationAdapter.setList(leftList)

        rightNavigationAdapter = CollegeConsultAdapter()
        rightNavigationAdapter?.animationEnable = false//关闭动画
        rightNavigationAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        // The tapped row's baseUniversityInfoId is passed to the detail screen as the "id" extra.
        rightNavigationAdapter?.setOnItemClickListener{ _, _, position ->
            var intent = Intent(this, CollegeDetailActivity::class.java)
            var id = rightNavigationAdapter?.data?.get(position)?.baseUniversityInfoId
            intent.putExtra("id", id as Serializable?)
            startActivity(intent)
        }
        rvRight.adapter = rightNavigationAdapter
        rvLeft.adapter = leftNavigationAdapter
        recyclerViewLinkage()
        // First load: category code 1, page 1, no name.
        doQuery()
    }

    override fun selectuniversityReferenceSuccess(collect: BaseBean<College>) {
        hideLoading()
        // Page 1 drops old footers, replaces the data and scrolls to the top only if rows came
        // back; later pages are appended and the load-more spinner is finished.
        CURRENT_SIZE = collect.data.list.size
        if (pageNo == 1) {
            rightNavigationAdapter?.removeAllFooterView()
            rightNavigationAdapter?.setList(collect.data.list)
            if (CURRENT_SIZE > 0) {
                rvRight?.scrollToPosition(0)
            }
        } else {
            rightNavigationAdapter?.addData(collect.data.list)
            rightNavigationAdapter?.loadMoreModule?.loadMoreComplete()
        }
        // Any empty reply, on any page, adds the no-data footer with this title.
        if (CURRENT_SIZE == 0) {
            val emptyView: View = layoutInflater.inflate(R.layout.no_more_data_view, null)
            emptyView.findViewById<TextView>(R.id.tv_title).text = "暂无数据"
            rightNavigationAdapter?.setFooterView(emptyView)
        }
        recyclerViewLinkage()
    }

    override fun onLoadMore() {
        // With pageSize 20, a reply of 13 rows ends paging with a footer; a reply of 20 moves to
        // the next page. A full last page triggers one more request, whose empty reply adds the
        // no-data footer.
        if (CURRENT_SIZE < pageSize) {
            rightNavigationAdapter?.loadMoreModule?.loadMoreEnd(true)
            rightNavigationAdapter?.setFooterView(this.layoutInflater.inflate(R.layout.no_more_data_view, null))
        } else {
            pageNo++
            doQuery()
        }

    }

}
