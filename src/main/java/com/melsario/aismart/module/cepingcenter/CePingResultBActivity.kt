/*
 * Lists test results fetched by getResultList, using the same adapter and layout as
 * CePingResultAActivity, and opens one in CePingDetailBActivity. getResultList loads on an IO
 * thread and fills the adapter on the main thread, which happens after initView has created the
 * adapter. A row click sends the row's answerId along with its createTime, reformatted to
 * year.month.day.
 */
package com.melsario.aismart.module.cepingcenter

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CePingResultAAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.ResultList
import com.melsario.aismart.http.RetrofitService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

class CePingResultBActivity : BaseActivity() {
    var mAdapter: CePingResultAAdapter? = null
    var pageNo: Int = 1
    var paramsMap: MutableMap<String, Any> = LinkedHashMap()
    var map: MutableMap<String, Any> = LinkedHashMap()

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        getResultList()
        mAdapter = CePingResultAAdapter()
        findViewById<RecyclerView>(R.id.recycler_result).adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@CePingResultBActivity, CePingDetailBActivity::class.java)
            // Unlike CePingResultAActivity, this takes answerId rather than id, and it takes the
            // date from createTime rather than useTimeString.
            val resultId = mAdapter?.data?.get(position)?.answerId
            intent.putExtra("answerId", resultId)
            val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒")
            // Text in the 年月日 点分秒 pattern becomes year.month.day. A string that does not match
            // makes parse throw ParseException.
            val parse = simpleDateFormat.parse(mAdapter?.data?.get(position)?.createTime)
            val simpleDateFormat2 = SimpleDateFormat("yyyy.MM.dd")
            val useTime = simpleDateFormat2.format(parse)
            intent.putExtra("createTime",useTime)
            startActivity(intent)
        }

    }

    fun getResultList() {
        // Each call rewrites the same three keys in the shared map. pageSize is 20, and pageNo is
        // not changed in this class, so every call loads the first page.
        map["params"] = paramsMap
        map["pageSize"] = 20
        map["pageNo"] = pageNo
        RetrofitService.apiService.getResultList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<ResultList>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<ResultList>) {
                    // Only status 1 replaces the list through setList; errors are ignored and
                    // leave the current rows in place.
                    if (t.status == 1) {
                        mAdapter?.setList(t.data.list)
                    }

                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_ceping_result
    }

}
