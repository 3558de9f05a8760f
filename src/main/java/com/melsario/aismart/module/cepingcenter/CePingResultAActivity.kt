/*
 * Lists test results fetched by reportList and opens one in CePingDetailAActivity. initView starts
 * reportList before it creates the adapter. This works because the response is posted to the main
 * thread and so is handled only after initView returns. Clicking a row reformats the row's
 * useTimeString and passes it with the row's id.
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

class CePingResultAActivity : BaseActivity() {
    var mAdapter: CePingResultAAdapter? = null
    var paramsMap: MutableMap<String, Any> = LinkedHashMap()
    var map: MutableMap<String, Any> = LinkedHashMap()
    var pageNo = 1
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        reportList()

        mAdapter = CePingResultAAdapter()
        findViewById<RecyclerView>(R.id.recycler_result).adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@CePingResultAActivity, CePingDetailAActivity::class.java)
            // Turns a time written in the 年月日 点分秒 pattern into year.month.day, dropping the time
            // of day. Text that does not match the pattern makes parse throw ParseException.
            val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒")
            val parse = simpleDateFormat.parse(mAdapter?.data?.get(position)?.useTimeString)
            val simpleDateFormat2 = SimpleDateFormat("yyyy.MM.dd")
            val useTime = simpleDateFormat2.format(parse)
            val resultId = mAdapter?.data?.get(position)?.id

            intent.putExtra("answerId", resultId)
            intent.putExtra("createTime", useTime)
            startActivity(intent)
        }

    }


    /**
     * Each call overwrites the same three keys in the shared map. paramsMap stays empty and pageNo
     * is not changed in this class, so every call asks for the first 20 results.
     */
    fun reportList() {
        //获取 A 的所有测评结果 - 后台
        map["params"] = paramsMap
        map["pageSize"] = 20
        map["pageNo"] = pageNo
        RetrofitService.apiService.reportList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<ResultList>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<ResultList>) {
                    if (t.status == 1) {
                        // Only status 1 fills the list, and setList replaces what was shown; other
                        // statuses and errors leave the list unchanged.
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
