/*
 * Paged, searchable list of enrollment guides. Each request sends the search box text as
 * params.enrollmentGuideTitle, along with pageSize 20 and the current pageNo. The request runs on
 * the IO scheduler and its result is handled on the main thread. The first page replaces the
 * adapter's list and later pages are appended. The search button, pull-to-refresh and a
 * CleanSearchEvent with from equal to 2 reset pageNo to 1, while load-more raises it only after a
 * full page. Tapping an item opens EnrollmentGuideDetailActivity with that item's id.
 */
package com.melsario.aismart.module.enrollmentguide

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.EnrollmentGuideAdapter
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.EnrollmentGuideBean
import com.melsario.aismart.bean.EnrollmentGuideDetail
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.http.observer.BaseObserver
import com.yechaoa.yutilskt.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 招生简章列表
 */
class EnrollmentGuideFragment : BaseFragment() ,
    SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener{

    /**
     * Holds the loaded guides: it is replaced on page 1 and extended on later pages.
     */
    private var mList: MutableList<EnrollmentGuideDetail>? = java.util.ArrayList()
    private val pageSize = 20

    private var pageNo = 1

    /**
     * Size of the latest page response, which onLoadMore compares with pageSize to decide whether
     * more pages can exist.
     */
    private var CURRENT_SIZE =  0
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_zhao_sheng_jian_zhan
    }

    override fun useEventBus(): Boolean {
        return true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun cleanSearchEvent(event: CleanSearchEvent) {
        // Only events whose from is 2 clear and reload this list; other values are ignored here.
        if (event.from == 2) {
            // The box is cleared first because selectEnrollmentGuideList reads it, so the reload
            // sends an empty title.
            requireView().findViewById<EditText>(R.id.etSearchEnroll).setText("")
            pageNo = 1
            selectEnrollmentGuideList()
            requireView().findViewById<RecyclerView>(R.id.recycleview)
                .scrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subScribeFun(event: CollegeEvent) {
        LogUtil.e("CollegeEvent: " + event.type + "+" + event.data)
    }

    var searchWord = ""
    /**
     * Both maps are reused across requests, and each call overwrites the same keys with the latest
     * search text, page size and page number.
     */
    var map: MutableMap<String, Any> = LinkedHashMap()
    var paramsMap: MutableMap<String, Any> = LinkedHashMap()

    fun selectEnrollmentGuideList() {
        // The search text is read at request time, so load-more pages use whatever is in the box
        // at that moment.
        searchWord =  requireView().findViewById<EditText>(R.id.etSearchEnroll).text.toString()
        paramsMap["enrollmentGuideTitle"] = searchWord
        map["params"] = paramsMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        RetrofitService.getApiService().selectEnrollmentGuideList(map)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<EnrollmentGuideBean> {
                override fun onResponseSuccess(data: EnrollmentGuideBean?) {
                    // The size is recorded before branching, so a short first page also stops
                    // further load-more.
                    CURRENT_SIZE = data?.list?.size!!
                    // For example, a search loads page 1 and replaces the list, while load-more on
                    // page 2 appends its items to the existing ones.
                    if (pageNo == 1) {
                        mList = data.list
                        mEnrollmentGuideAdapter?.apply {
                            setList(mList)
                        }

                    } else {
                        mList!!.addAll(data.list!!)
                        mEnrollmentGuideAdapter?.addData(data.list!!)
                        // Marks this load-more round finished so the next scroll to the end can
                        // request another page.
                        mEnrollmentGuideAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }
            })
    }

    override fun initData() {
        super.initData()
    }

    override fun lazyLoad() {
    }

    private var mEnrollmentGuideAdapter: EnrollmentGuideAdapter? = null

    override fun initView(view: View) {
        initSwipeRefreshLayout()

        requireView().findViewById<ImageView>(R.id.iv_search_bt).setOnClickListener {
            pageNo = 1
            selectEnrollmentGuideList()
        }

        mEnrollmentGuideAdapter = EnrollmentGuideAdapter().apply {
            animationEnable = false
            isShow = false
            // The fragment itself handles load-more through onLoadMore.
            loadMoreModule.setOnLoadMoreListener(this@EnrollmentGuideFragment)
        }
        mEnrollmentGuideAdapter?.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(activity, EnrollmentGuideDetailActivity::class.java)
            intent.putExtra(
                EnrollmentGuideDetailActivity.id_2,
                mEnrollmentGuideAdapter?.data?.get(position)?.id
            )
            startActivity(intent)
        }
        requireView().findViewById<RecyclerView>(R.id.recycleview).adapter = mEnrollmentGuideAdapter
        // The first page is requested as soon as the views are set up, since lazyLoad does
        // nothing.
        selectEnrollmentGuideList()
    }

    override fun onRefresh() {
        // The reload starts after a 1.5 s delay, and the spinner is stopped right after the
        // request is sent, not when its response arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).postDelayed({
            // The fragment's view may be gone by the time the delay ends, and requireView would
            // then throw.
            if (view == null) return@postDelayed
            pageNo = 1
            selectEnrollmentGuideList()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }, 1500)

    }

    override fun onLoadMore() {


        // With pageSize 20, a last response of 20 items raises pageNo, for example from 2 to 3,
        // and fetches again. A response of 13 items ends load-more without a request.
        if (CURRENT_SIZE < pageSize) {
            //显示没有更多数据
            mEnrollmentGuideAdapter?.loadMoreModule?.loadMoreEnd(true);

        }else{
            pageNo++
            selectEnrollmentGuideList()
        }




    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private fun initSwipeRefreshLayout() {
        /**下拉刷新，转圈的颜色设置*/
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        // A pull gesture calls onRefresh on this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener(this)
    }

}
