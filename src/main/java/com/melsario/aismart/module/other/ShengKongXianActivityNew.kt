/*
 * Fetches province data once when the screen opens and shows it in a list. initView pads the root
 * layout above the navigation bar, wires the back button and attaches the adapter. It then calls
 * getProvinceData, which sends batchMap to the API and hands the nested result lists to the
 * adapter on the main thread.
 */
package com.melsario.aismart.module.other

import com.melsario.aismart.R
import com.melsario.aismart.adapter.ProvniceDataAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.ProvinceData
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.http.observer.BaseObserver
import com.melsario.aismart.http.schedulers.RxJavaUtils

import kotlinx.android.synthetic.main.activity_shengkongxian_new.*

// 新省控线
class ShengKongXianActivityNew : BaseActivity() {

    private var mProvniceDataAdapter: ProvniceDataAdapter? = null

    // Sent as the request parameters. Nothing in this class adds entries, so the request goes out
    // with whatever the map holds when getProvinceData runs.
    var batchMap: MutableMap<String, Any> = LinkedHashMap()

    override fun initView() {
        // Bottom padding equal to the navigation bar height keeps the list out from under the bar
        // when the bar is visible.
        if (isNavigationBarShow(windowManager)) {
            rootLayout.setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            rootLayout.setPadding(0, 0, 0, 0)
        }
        ivBack.setOnClickListener {
            finish()
        }

        // The adapter must exist before getProvinceData runs. The success callback uses a safe
        // call, so a null adapter would silently drop the result.
        mProvniceDataAdapter = ProvniceDataAdapter()
        recycler_provnice?.adapter = mProvniceDataAdapter

        getProvinceData()

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_shengkongxian_new
    }

    fun getProvinceData() {
        RetrofitService.getApiService().getProvinceData(batchMap)
            .compose(RxJavaUtils.observableToMain())
            .subscribe(object : BaseObserver<List<List<ProvinceData>>> {
                override fun onResponseSuccess(data: List<List<ProvinceData>>?) {
                    // A null result is passed to setList unchanged.
                    mProvniceDataAdapter?.setList(data)
                }
            })
    }

}
