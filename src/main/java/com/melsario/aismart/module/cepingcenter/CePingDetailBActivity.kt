/*
 * Shows the report for one test-B answer. initView reads the extras, wires the back and share
 * buttons, then starts two separate requests: one fills the student name and region, the other the
 * subject score list. Each subscription is handed to addDisposable, and each result is applied on
 * the main thread. The two may finish in either order, since they touch different views.
 */
package com.melsario.aismart.module.cepingcenter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ReportDescrbeAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Cal
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.ReportDescribeItem
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.WechatUtils
import com.melsario.aismart.utils.WxShareUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The test-B report: the candidate header, then the score of each subject of the answer
 * ("answerId" extra) as getcePingCal returns them. "createTime" is the day shown in the header.
 */
class CePingDetailBActivity : BaseActivity() {

    /**
     * Set from the extras in initView before getcePingCal sends it.
     */
    var answerId = ""

    private val mAdapter: ReportDescrbeAdapter by lazy { ReportDescrbeAdapter() }

    override fun attachLayoutRes(): Int = R.layout.activity_ceping_detail_b

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // toString is called on the nullable result, so a missing extra becomes the text "null",
        // and that is what getcePingCal sends.
        answerId = intent?.extras?.getString("answerId").toString()
        findViewById<TextView>(R.id.ceping_gaokao_time_text).text =
            intent?.extras?.getString("createTime").orEmpty()

        val recycler = findViewById<RecyclerView>(R.id.recycler_cal)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.isNestedScrollingEnabled = false
        recycler.adapter = mAdapter

        findViewById<ImageView>(R.id.ivShareZxs).setOnClickListener {
            // shotScrollView captures the scroll view, and that one image is passed to
            // sendImageToWeiXin.
            WechatUtils.getInstance(this, "YOUR_WECHAT_APP_ID").sendImageToWeiXin(
                WxShareUtils.shotScrollView(findViewById<NestedScrollView>(R.id.scrollView)),
                0
            )
        }
        // Both requests start at once; nothing orders them.
        selectDcustomer()
        getcePingCal()
    }

    fun selectDcustomer() {
        RetrofitService.apiService.selectDcustomer().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Dcustomer>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: BaseBean<Dcustomer>) {
                    // Only status 1 fills the header; any other status or a failure leaves the
                    // text the layout already shows.
                    if (t.status == 1) {
                        // A null name or region is shown as empty text.
                        findViewById<TextView>(R.id.ceping_gaokao_name_text).text = t.data.studentName.orEmpty()
                        findViewById<TextView>(R.id.ceping_gaokao_shengfen_text).text = t.data.regionName.orEmpty()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * One row a subject: its name and score. Errors and other statuses leave the list empty.
     */
    fun getcePingCal() {
        RetrofitService.apiService.getcePingCal(answerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<Cal>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: BaseBean<List<Cal>>) {
                    if (t.status == 1) {
                        // setList replaces all rows. For example, a Cal with subject 数学 and score
                        // 85 becomes the row (数学, 85分). Null data gives an empty list, which
                        // clears earlier rows.
                        mAdapter.setList(t.data.orEmpty().map { ReportDescribeItem(it.subject, "${it.score}分") })
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }
}
