/*
 * Shows a paged list of chat session records, loaded 20 at a time through a Retrofit call run on
 * an IO thread with results delivered on the main thread. The fields pageNo, CURRENT_SIZE and
 * mDataList are shared by doquery, onRefresh, onLoadMore and the delete flow. Page 1 replaces the
 * list and later pages append to it. Tapping an item returns its id to the caller. Deleting an
 * item asks for confirmation, calls the delete endpoint, posts an event and reloads from page 1.
 */
package com.melsario.aismart.module.gpt

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.GPTLiShiAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.GPTLiShiLitstModel
import com.melsario.aismart.bean.GPTLiShiModel
import com.melsario.aismart.event.GPTLiShiDeleteEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity implements both listeners itself, so it receives the pull-to-refresh callback and
 * the adapter's scroll-end load-more callback.
 */
class GPTLiShiActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_gpt_lishi
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // Slides in from the bottom, matching the slide-out that finish() plays.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_silent)
        findViewById<ImageView>(R.id.iv_close_sett).setOnClickListener { finish() };
        initSwipeRefreshLayout()
        mCollegeAdapter = GPTLiShiAdapter()
        mCollegeAdapter.animationEnable = false
        mCollegeAdapter.loadMoreModule.setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.recycler_compare).adapter = mCollegeAdapter
        // A tap puts the item's id in the result with result code 1 and closes the screen, so the
        // caller decides what to open.
        mCollegeAdapter.callbackInterface = object : GPTLiShiAdapter.CallbackInterface {
            override fun callbackMethod(item: GPTLiShiModel) {
                val intent = Intent();
                intent.putExtra("id", item.id);
                setResult(1, intent);
                finish();
            }
        }
        mCollegeAdapter.callbackInterfaceDelte = object : GPTLiShiAdapter.CallbackInterface {
            override fun callbackMethod(item: GPTLiShiModel) {
                // Declared before the click lambdas so they capture it. It is only assigned once
                // the builder finishes, so the null-safe calls also cover create() returning null.
                var deletePop: PopupWindow? = null
                val view: View = View.inflate(this@GPTLiShiActivity, R.layout.pop_logout_confirm, null)
                view.findViewById<TextView>(com.melsario.aismart.R.id.tv_info).text = "确定删除？"

                var layout = view.findViewById<LinearLayout>(R.id.but_cancle)
                var layout1 = view.findViewById<LinearLayout>(R.id.but_ok)
                layout.setOnClickListener {
                    deletePop?.dismiss()
                }
                // Confirm dismisses the dialog first and then starts the network deletion.
                layout1.setOnClickListener {
                    deletePop?.dismiss()
                    //删除会话
                    deltegptSessionDelteForId(item.id)
                }
                deletePop = CommonPopupWindow.PopupWindowBuilder(this@GPTLiShiActivity)
                    .setView(view)
                    .setOutsideTouchable(true)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.pop_animation)
                    .create()
                    ?.popupWindow
                // Anchored to the root layout; with MATCH_PARENT on both sides the popup covers
                // the screen.
                deletePop?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))

            }

        }
    }

    /**
     * Mirrors the adapter's rows: it is replaced by the response list on page 1 and appended to on
     * later pages.
     */
    var mDataList: MutableList<GPTLiShiModel> = ArrayList()

    private lateinit var mCollegeAdapter: GPTLiShiAdapter

    /**
     * Reused request body; doquery overwrites its three keys on every call.
     */
    var map: MutableMap<String, Any> = mutableMapOf()

    /**
     * Every call to finish, from the close icon or an item tap, plays the slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_silent, R.anim.slide_out_bottom)
    }

    /**
     * Size of the most recently loaded page; onLoadMore reads it to decide whether another page
     * may exist.
     */
    var CURRENT_SIZE = 0;
    var pageNo = 1;
    val pageSize = 20;

    var paramsMap = mutableMapOf<String, Any>()
    /**
     * The page is chosen by pageNo, which callers set before calling; for example, after two
     * load-mores the body carries pageNo 3 and pageSize 20.
     */
    fun doquery() {
        map["params"] = paramsMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo

        RetrofitService.getApiService().gptLiShiSessionPage(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<GPTLiShiLitstModel>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    // A failed later page rolls pageNo back, so the next load-more asks for the
                    // same page again. A failed first page changes nothing.
                    if (pageNo > 1) {
                        pageNo--
                        mCollegeAdapter.loadMoreModule?.loadMoreFail()
                    }
                }
                override fun onNext(collect: BaseBean<GPTLiShiLitstModel>) {

                    // A null list returns early, leaving CURRENT_SIZE, the rows and the load-more
                    // state unchanged.
                    if (collect.data.list == null) {
                        return;
                    }
                    CURRENT_SIZE = collect.data.list.size
                    // mDataList now references the response list itself rather than a copy made
                    // here.
                    if (pageNo == 1) {   //第一次加载数据
                        mDataList = collect.data.list
                        mCollegeAdapter.setList(collect.data.list)
                    } else {
                        mDataList.addAll(collect.data.list)
                        mCollegeAdapter.addData(collect.data.list)
                        mCollegeAdapter.loadMoreModule?.loadMoreComplete()
                    }

                }
            })
    }

    /**
     * On success, the posted GPTLiShiDeleteEvent carries the deleted id for other subscribers, and
     * the list reloads from page 1. On failure, only the loading dialog is hidden.
     */
    fun deltegptSessionDelteForId(sessionId: String) {
        YUtils.showLoading(this, "加载中...")
        RetrofitService.getApiService().gptSessionDelteForId(sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                }

                override fun onNext(collect: BaseBean<Any>) {
                    YUtils.hideLoading()
                    //删除成功
                    EventBus.getDefault().post(GPTLiShiDeleteEvent(sessionId))
                    pageNo = 1
                    mDataList.clear()
                    doquery()
                }
            })
    }

    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(
            R.id.swipe_refresh_college_company
        ).postDelayed({ //刷新数据
            // Runs 1500 ms after the pull. The spinner is cleared right after the query starts,
            // not when its response arrives.
            pageNo = 1;
            mDataList.clear()
            doquery()
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_college_company).isRefreshing = false
        }, 1500)
    }

    override fun onLoadMore() {
        // If the last page returned 12 rows, 12 < 20 shows the end state. If it returned 20,
        // pageNo is incremented and the next page is fetched.
        if (CURRENT_SIZE < pageSize) mCollegeAdapter.loadMoreModule?.loadMoreEnd(true)
        else {
            pageNo++;
            doquery()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_college_company).setColorSchemeResources(
            android.R.color.holo_blue_bright, android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_college_company).setOnRefreshListener(this)
    }

    /**
     * The first load uses the initial pageNo of 1.
     */
    override fun initData() {
        doquery();
    }

    /**
     * Delivered on the main thread; the handler reads the isLogin preference and does nothing with
     * the value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: LoginEvent) {
        SpUtil.getBoolean("isLogin")
    }
}
