/*
 * Shows a searchable, paged list of policy interpretations. Every fetch goes through the presenter
 * with the search word, pageSize and pageNo. A page 1 result replaces the rows and later pages
 * append. The size of the latest page decides whether load-more asks for another, and a failed
 * later page rolls pageNo back. The search button, pull-to-refresh and two EventBus events restart
 * at page 1. Tapping a row opens the detail activity with that row's id.
 */
package com.melsario.aismart.module.policyinterpretation

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.PolicyAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.PolicyInterpretation
import com.melsario.aismart.bean.PolicyInterpretationDetail
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.event.CollegeEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PolicyInterpretationFragment : BaseMvpFragment<PolicyInterpretationContract.View, PolicyInterpretationContract.Presenter>(),
    PolicyInterpretationContract.View, SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener,
    OnItemClickListener {

    /**
     * Starts at 1. policyInterpretationSuccess replaces the rows when this is 1 and appends
     * otherwise.
     */
    var pageNo = 1
    val pageSize = 20

    /**
     * Row count of the latest response. Example: a response of 13 rows is below pageSize 20, so
     * the next onLoadMore ends loading instead of requesting.
     */
    var CURRENT_SIZE = 0

    /**
     * Mirrors the adapter rows. Page 1 replaces it and later pages append.
     */
    var mList = mutableListOf<PolicyInterpretationDetail>()

    var word: String = ""

    private val mPolicyAdapter: PolicyAdapter by lazy {
        PolicyAdapter()
    }

    override fun initData() {

        // pageNo is reset before the request so the success callback replaces the rows rather than
        // appending to them.
        view!!.findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            pageNo = 1
            word = view!!.findViewById<EditText>(R.id.etSearchPolicy).text.toString()
            // pageSize goes before pageNo, matching how the model maps the second and third
            // arguments.
            mPresenter?.policyInterpretation(word, pageSize, pageNo)
        }

        initSwipeRefreshLayout()

        mPolicyAdapter.apply {
            setOnItemClickListener(this@PolicyInterpretationFragment)
            loadMoreModule.setOnLoadMoreListener(this@PolicyInterpretationFragment)
        }

        // The adapter is attached after its listeners are set.
        view!!.findViewById<RecyclerView>(R.id.recycler_policy).adapter = mPolicyAdapter

        // The first load uses whatever text the search field already holds.
        word =  view!!.findViewById<EditText>(R.id.etSearchPolicy).text.toString()
        mPresenter?.policyInterpretation(word, pageSize, pageNo)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(activity, PolicyInterpretationDetailActivity::class.java)
        // The id is read from the adapter's data at the tapped position.
        intent.putExtra(PolicyInterpretationDetailActivity.id_2, mPolicyAdapter.data[position].id)
        startActivity(intent)
    }

    /**
     * Empty; the first request is made in initData.
     */
    override fun lazyLoad() {

    }

    override fun attachLayoutRes(): Int = R.layout.fragment_zheng_ce_jie_du

    override fun createPresenter(): PolicyInterpretationContract.Presenter = PolicyInterpretationPresenter()

    override fun policyInterpretationSuccess(policyInterpretation: BaseBean<PolicyInterpretation>) {
        // The !! throws if the response has no data. CURRENT_SIZE is updated before either branch
        // runs.
        CURRENT_SIZE = policyInterpretation.data!!.list.size
        if (pageNo == 1) {
            // mList takes the response list itself, and later pages are appended to it.
            mList = policyInterpretation.data?.list!!

            mPolicyAdapter.setList(mList)
        } else {
            mList.addAll(policyInterpretation.data?.list!!)
            mPolicyAdapter.addData(policyInterpretation.data?.list!!)

            // Only appended pages finish the load-more state.
            mPolicyAdapter.loadMoreModule?.loadMoreComplete()
        }
    }

    override fun policyInterpretationDetailSuccess(detail: BaseBean<PolicyInterpretationDetail>) {
    }

    override fun policyInterpretationError() {
        // A failed page 1 changes nothing. A failed later page undoes the increment from
        // onLoadMore and marks the load as failed.
        if (pageNo > 1) {
            pageNo--
            mPolicyAdapter.loadMoreModule.loadMoreFail()
        }
    }


    override fun onRefresh() {
        // The word is read at once, but the request is sent 1500 ms later.
        word = view!!.findViewById<EditText>(R.id.etSearchPolicy).text.toString()
        val swipeRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefresh.postDelayed(
            {
                pageNo = 1
                // mList is emptied before the request. The adapter keeps its rows until the page 1
                // response replaces them.
                mList.clear()
                mPresenter?.policyInterpretation(word, pageSize, pageNo)
                // The spinner stops when the request is sent, not when the response arrives.
                swipeRefresh.setRefreshing(false)
            },
            1500
        )
    }

    override fun onLoadMore() {
        // Example: with pageSize 20, a full 20-row page requests the next page, and a 7-row page
        // ends loading.
        if (CURRENT_SIZE < pageSize) {
            mPolicyAdapter.loadMoreModule?.loadMoreEnd(true)
        } else {
            // The page number is raised before the request; policyInterpretationError rolls it
            // back if the request fails.
            pageNo++
            mPresenter?.policyInterpretation(word, pageSize, pageNo)
        }
    }


    private fun initSwipeRefreshLayout() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(
            android.R.color.holo_blue_bright, android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Clears the search field and reloads page 1 with the now empty word.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        view!!.findViewById<EditText>(R.id.etSearchPolicy).setText("")
        pageNo = 1
        word = view!!.findViewById<EditText>(R.id.etSearchPolicy).text.toString()
        mPresenter?.policyInterpretation(word, pageSize, pageNo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cleanSearchEvent(event: CleanSearchEvent){
        // Only events with from equal to 2 are handled. The literal 20 and 1 match pageSize and
        // the reset pageNo, and the list scrolls back to the top.
        if(event.from == 2){
            view!!.findViewById<EditText>(R.id.etSearchPolicy).setText("")
            pageNo = 1
            word = view!!.findViewById<EditText>(R.id.etSearchPolicy).text.toString()
            mPresenter?.policyInterpretation(word, 20, 1)
            view!!.findViewById<RecyclerView>(R.id.recycler_policy).scrollToPosition(0)
        }
    }
}
