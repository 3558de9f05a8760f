/*
 * Shows a paged list of orders for one status, fetched from the API into an OrderAdapter that
 * supports pull-to-refresh and load-more. newInstance stores the status in the arguments, onCreate
 * reads it back, and initView builds the adapter and makes the first request. order() builds the
 * request from pageNo and the status. Its result replaces the adapter's data on page 1 and is
 * appended to it otherwise. Refresh, load-more and any OrderEvent each set pageNo before calling
 * order(), so pageNo decides which of those two paths a response takes.
 */
package com.melsario.aismart.module.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.OrderAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.Order
import com.melsario.aismart.bean.OrderDetail
import com.melsario.aismart.event.OrderEvent
import com.melsario.aismart.http.RetrofitService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val ARG_PARAM = "param"

class OrderFragment : BaseFragment() , SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    var list: MutableList<OrderDetail> = mutableListOf<OrderDetail>()

    var map: MutableMap<String, Any> = linkedMapOf()

    var paramsMap: MutableMap<String, Any> = linkedMapOf()

    /**
     * Keeps the default of 1 only when no argument was passed. A value of 0 sends an empty status
     * filter.
     */
    private var orderStatus: Int = 1

    // Each tab pages on its own.
    private var CURRENT_SIZE = 0

    /**
     * Page counter starting at 1. It is raised by onLoadMore, lowered again when a later page
     * fails, and reset to 1 by refresh and by events.
     */
    private var pageNo = 1

    var mCouponAdapter: OrderAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(param: Int) =
            OrderFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM, param)
                }
            }
        private const val pageSize = 20

    }


    /**
     * Any OrderEvent reloads from page 1 on the main thread, since the results are written
     * straight into the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: OrderEvent) {
        pageNo = 1
        order()
    }


    override fun onResume() {
        super.onResume()
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderStatus = it.getInt(ARG_PARAM)
        }
    }

    fun order(){
        // Status 0 is sent as an empty string rather than a number. For example, orderStatus 3
        // sends 3, while orderStatus 0 sends "".
        paramsMap["orderStatus"] = if (orderStatus == 0) "" else orderStatus
        // Both maps are reused across calls, and each call overwrites the same keys.
        map["params"] = paramsMap
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        RetrofitService.apiService.findOrderList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseBean<Order>>{
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseBean<Order>) {
                // A response with any other status leaves both list and adapter unchanged.
                if (t.status == 1){
                    // Records the size of the latest page, which onLoadMore compares with pageSize
                    // to decide whether another page exists.
                    CURRENT_SIZE = t.data.list.size
                    if (pageNo == 1) {
                        // Page 1 swaps in the response list itself instead of copying into the old
                        // one.
                        list = t.data.list
                        mCouponAdapter?.setList(t.data.list)
                    } else {
                        list.addAll(t.data.list)
                        mCouponAdapter?.addData(t.data.list)
                        mCouponAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }
            }

            override fun onError(e: Throwable) {
                // Rolling pageNo back makes the next load-more request the same page again. A
                // failure on page 1 changes nothing.
                if (pageNo > 1) {
                    pageNo -= 1
                    mCouponAdapter?.loadMoreModule?.loadMoreFail()
                }
            }

            override fun onComplete() {
            }

        })
    }

    override fun initView(view: View) {
        initSwipeRefreshLayout()
        val adapter = OrderAdapter().apply {
            loadMoreModule.setOnLoadMoreListener(this@OrderFragment)
            // Child clicks and whole-item clicks behave alike. Only orders whose orderStatus is
            // "2" open the detail screen, which receives the id, the membershipId and type "2".
            setOnItemChildClickListener { adapter, view, position ->
                when(mCouponAdapter?.data?.get(position)?.orderStatus){
                    "2"->{
                        val intent = Intent(context, OrderDetailActivity::class.java)
                        intent.putExtra("id",mCouponAdapter?.data?.get(position)?.id)
                        intent.putExtra("type", "2")
                        intent.putExtra("membershipId", mCouponAdapter?.data?.get(position)?.membershipId)
                        startActivity(intent)
                    }
                }
            }
            setOnItemClickListener { adapter, view, position ->
                when(mCouponAdapter?.data?.get(position)?.orderStatus){
                    "2"->{
                        val intent = Intent(context, OrderDetailActivity::class.java)
                        intent.putExtra("id",mCouponAdapter?.data?.get(position)?.id)
                        intent.putExtra("type", "2")
                        intent.putExtra("membershipId", mCouponAdapter?.data?.get(position)?.membershipId)
                        startActivity(intent)
                    }
                }
            }
        }
        mCouponAdapter = adapter
        recycler.adapter = mCouponAdapter
        order()
    }

    private fun initSwipeRefreshLayout() {
        swipe_refresh_order.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light)
        swipe_refresh_order.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        swipe_refresh_order.postDelayed({
            // The block runs 1.5 s later, by which time the fragment's view may already be gone.
            if (view == null) return@postDelayed
            pageNo = 1
            list.clear()
            order()
            // The spinner is cleared as soon as the request starts, not when its response arrives.
            swipe_refresh_order.isRefreshing = false
        }, 1500)
    }

    override fun onLoadMore() {
        // A short page is taken as the last one. With 13 items, 13 < 20 ends loading and adds the
        // footer. With exactly 20 items, the next page is requested.
        if (CURRENT_SIZE < pageSize) {
            mCouponAdapter?.loadMoreModule?.loadMoreEnd(true)
            mCouponAdapter!!.setFooterView(layoutInflater.inflate(R.layout.no_more_data_view, null))
        } else {
            pageNo += 1
           order()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_order
    }

    override fun lazyLoad() {

    }

    /**
     * Turns on EventBus delivery, so that subScribeFun receives OrderEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

}
