/*
 * Shows the VIP list screen: it loads the signed-in customer's name and the list of VIP offers
 * from the server and opens a detail screen for the offer the user taps. initView must run before
 * initData, because the list reply writes into mCollegeAdapter, which initView creates. The two
 * requests in selectDcustomer start together and update different views. Each request uses RxJava,
 * with the work done on the io scheduler and the result handled on the Android main thread.
 */
package com.melsario.aismart.module.vip

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.VIPStoreAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.VIPListCellDataModel
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.http.RetrofitService
import com.yechaoa.yutilskt.SpUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VIPPageActivity : BaseActivity() {
    /**
     * 是否使用EventBus
     */
    override fun useEventBus(): Boolean {
        // Returning true asks BaseActivity to use EventBus for this screen, which is how
        // subScribeFun receives LoginEvent.
        return true
    }
    override fun attachLayoutRes(): Int = R.layout.activity_vip_list
    /**
     * Created in initView; the list request's onNext fills it, so initView must run before that
     * reply arrives.
     */
    private lateinit var mCollegeAdapter: VIPStoreAdapter
    /**
     * Holds the most recent list from the server, and starts empty until the first reply.
     */
    var mDataList: List<VIPListCellDataModel> = ArrayList()
    override fun initView() {
        // The close icon only finishes this activity, with no result passed back.
        findViewById<ImageView>(R.id.iv_close_sett).setOnClickListener {
            finish()
        }
        mCollegeAdapter = VIPStoreAdapter()
        findViewById<RecyclerView>(R.id.vip_recycler_compare).apply {
            adapter = mCollegeAdapter 
        }
        // 设置回调接口
        mCollegeAdapter.callbackInterface = (object :
            VIPStoreAdapter.CallbackInterface {
            // Opens VIPDetaIlsPageActivity for the tapped row, passing the row's introduceImage,
            // status, price and id as extras under those exact keys, which the detail screen must
            // read by the same names.
            override fun callbackMethod(
                item: VIPListCellDataModel
            ) {
                startActivity(
                    Intent(
                        this@VIPPageActivity,
                        VIPDetaIlsPageActivity::class.java
                    ).apply {
                        putExtra("introduceImage", item.introduceImage)
                        putExtra("status", item.status)
                        putExtra("price",item.price)
                        putExtra("id", item.id)
                    }
                )
            }
        })
    }

    override fun initData() {
        selectDcustomer()
    }
    /**
     * Starts two independent requests, one for the customer and one for the VIP list, whose
     * replies may arrive in either order.
     */
    fun selectDcustomer(){
        RetrofitService.getApiService()
            .selectDcustomer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Dcustomer>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

                override fun onNext(t: BaseBean<Dcustomer>) {
                    // The name field is filled only when status is 1; with any other status it
                    // keeps its current text.
                    if (t.status == 1){
                        findViewById<EditText>(R.id.tv_vip_user_name).setText(t.data.studentName)
                    }
                }
            })
        // Sends an empty map, so the list request carries no filter or paging values.
        val param: MutableMap<String, Any> = LinkedHashMap()
        RetrofitService.getApiService()
            .vipCenterFindList(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<VIPListCellDataModel>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

                override fun onNext(dataModel: BaseBean<List<VIPListCellDataModel>>) {
                    // Replaces the whole list on each reply rather than appending to it.
                    mDataList = dataModel.data;
                    mCollegeAdapter.setList(mDataList)

                }
            })
    }
    /**
     * Runs on the main thread whenever a LoginEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: LoginEvent) {
        SpUtil.getBoolean("isLogin")
    }
}
