/*
 * Lets the user pick an exam year and save it to their customer record. On start the presenter
 * loads the record, and its className fills both the year label and the pending year. The first
 * tap on the year row asks the presenter for the year list; selectYearSuccess caches it and builds
 * a grid popup, and later taps reuse the cache. The Done button sends the pending year straight to
 * RetrofitService and, when the response status is 1, posts CollegeEvent and OrderEvent and
 * closes. Most other contract callbacks only show toasts, update labels or hide the loading state.
 */
package com.melsario.aismart.module.editscore

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.YearAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.Rank
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.Year
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.event.OrderEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.ScoreBatchPopupWindow

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class EditYearActivity : BaseMvpActivity<EditScoreContract.View, EditScoreContract.Presenter>(),
    EditScoreContract.View {
    /**
     * Customer record from the presenter, null until selectDcustomerSuccess runs; its className
     * seeds the year and marks the matching grid item.
     */
    private var dcustomer:Dcustomer?=null
    /**
     * Null means the year list has not been fetched yet, and the year-row click uses this to
     * choose between fetching and reshowing.
     */
    private var mYearList: List<Year>? = null
    /**
     * The year the Done button sends; set from className on load and replaced by a grid tap.
     */
    private var gaokaoYear:String?=null

    override fun attachLayoutRes(): Int {
       return R.layout.activity_input_year
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    override fun initData() {
        // The result comes back in selectDcustomerSuccess or selectDcustomerFailed.
        mPresenter?.selectDcustomer()
    }

    override fun createPresenter(): EditScoreContract.Presenter? {
        return EditScorePresenter()
    }
    private fun initListener(){
        // Closing posts the same CollegeEvent(4,"") that a successful save posts before finishing.
        findViewById<ImageView>(R.id.iv_inputscore_close).setOnClickListener {
            EventBus.getDefault().post(CollegeEvent(4,""))
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_year).setOnClickListener {
            // On the first tap the list is null, so selectYear runs and its success callback
            // builds and shows the popup; later taps resize and recreate through the stored
            // builder, then show below layout_input_score.
            if (mYearList == null) {
                mPresenter?.selectYear();
            } else {
                yearPopupWindowBuilder?.size(-1, -1);
                yearPopupWindowBuilder?.create();
                yearPopWindow?.showAsDropDown(findViewById<LinearLayout>(R.id.layout_input_score));
            }
        }
        findViewById<Button>(R.id.but_wancheng).setOnClickListener {
            // Null here means neither the customer record nor a grid tap supplied a year, so a
            // toast is shown and nothing is sent.
            if (gaokaoYear == null) {
                Toasty.normal(applicationContext, "请选择高考年份").show();
                return@setOnClickListener
            }else{
                showLoading();
                // Runs the request on the io scheduler and delivers results on the main thread so
                // the callbacks can touch views; a null year would fall back to 0.
                RetrofitService.apiService.updateClassName(gaokaoYear?.toInt() ?: 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<Any>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseBean<Any>) {
                            hideLoading();
                            // Only status 1 posts both events and finishes; any other status just
                            // hides loading and leaves the screen open.
                            if (1 == t.status) {
                                EventBus.getDefault().post(CollegeEvent(4,""))
                                EventBus.getDefault().post(OrderEvent(1))
                                finish()
                            }
                        }

                        // A network error hides the loading state and tells the user the save
                        // did not go through.
                        override fun onError(e: Throwable) {
                            hideLoading()
                            Toasty.normal(applicationContext, "保存失败").show()
                        }

                        override fun onComplete() {

                        }
                    });
            }
        }
    }

    /**
     * Built once in initYearPopupWindow, and null until then.
     */
    private var yearPopWindow: PopupWindow? = null
    /**
     * Kept so the year-row click can call size and create again on later taps.
     */
    private var yearPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private var mYearAdapter: YearAdapter? = null
    override fun selectProvinceFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }
    /**
     * Caching the list makes later year-row taps skip the fetch.
     */
    override fun selectYearSuccess(list:List<Year>) {
        this.mYearList=list
        initYearPopupWindow()
    }
    override fun selectYearFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }
    private fun initYearPopupWindow() {
        // The first call builds everything; later calls only show the existing popup.
        if (yearPopWindow == null) {
            val context = this
            val customView = View.inflate(context, R.layout.pop_province_layout, null)
            val imageView = customView?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)
            imageView?.setOnClickListener {
               yearPopWindow?.dismiss()
            }
            // Taps on the root view outside the content area dismiss the popup.
            customView?.setOnClickListener {
                yearPopWindow?.dismiss()
            }
            // Swallow clicks on the content area so they don't dismiss the popup
            customView?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)?.setOnClickListener()
            {

            }
            // also stores the builder and then the PopupWindow it produces into the two fields.
            CommonPopupWindow.PopupWindowBuilder(context).also { yearPopupWindowBuilder = it }.setView(
                customView
            )
                .setFocusable(true)
                .setOutsideTouchable(true)
                .size(-1, -1)
                .enableBackgroundDark(true)
                .setAnimationStyle(R.style.pop_animation)
                .create()?.getPopupWindow().also { yearPopWindow = it }

                val recyclerYear = customView?.findViewById<RecyclerView>(R.id.recycler_pop)
                mYearAdapter = YearAdapter().apply {
                    this.animationEnable = true
                    // Single selection: the tapped position gets check 1 and every other item 0
                    // (tapping position 2 of four gives 0,0,1,0). Then the whole list is redrawn,
                    // the year goes to the label and gaokaoYear, subjectTypeStr is cleared and the
                    // popup closes.
                    setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                        val list = mYearList!!
                        for (i in list.indices) {
                            if (i == position) {
                                list[i].check=1
                            } else {
                                list[i].check=0
                            }
                        }
                        mYearAdapter?.notifyDataSetChanged();
                        findViewById<TextView>(R.id.tv_gaokaonianfen).text=list[position].year
                        gaokaoYear=list[position].year
                        dcustomer?.subjectTypeStr=null;
                        yearPopWindow?.dismiss()
                    }
                }
                // Lays the years out in three columns.
                recyclerYear?.layoutManager = GridLayoutManager(context, 3)
                recyclerYear?.adapter = mYearAdapter
                // Pre-checks every item whose year equals the record's className; if the record
                // has not arrived yet, the comparison is against null.
                if(mYearList!=null){
                    for (item in mYearList!!){
                        if(item.year==dcustomer?.className){
                            item.check=1;
                        }
                    }
                }
                mYearAdapter?.setList(mYearList)
        }
        // Reached both right after the first build and on later calls.
        yearPopWindow?.showAsDropDown(findViewById<LinearLayout>(R.id.layout_input_score))
    }

    /**
     * Province, subject and batch-list results are not used on this screen, so these bodies are
     * empty.
     */
    override fun selectProvinceSuccess(list: List<Province2>, isShow: Boolean) {
        
    }

    override fun selectSubjectSuccess(subject: Subject) {
    }

    override fun selectBatchListSuccess(batch: BaseBean<Any>) {
    }

    override fun selectSubjectFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    override fun submitSuccess(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    override fun updateCustomerSuccess() {
        hideLoading()
    }

    override fun updateCustomerFailed(msg: String) {
        hideLoading()
        Toasty.normal(applicationContext, msg).show()
    }

    /**
     * Fills the score and rank labels and names the conversion row after beforeYear.
     */
    override fun selectRankSuccess(data: Rank) {
        findViewById<TextView>(R.id.tv_rank_score).text=data.year1Score
        findViewById<TextView>(R.id.tv_rank_paiming).text=data.studentRank
        findViewById<TextView>(R.id.tv_beforeYear).text="${data.beforeYear}年分数换算";
    }

    override fun selectRankFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
        hideLoading()
    }

    /**
     * Anchors the batch popup at rl_province with the record's batch, or an empty string when
     * there is none; only a callback value of "1" posts LoginEvent(1,"login") and closes.
     */
    override fun selectCustomerBatchSuccess(list: List<CustomerBatch>) {
        ScoreBatchPopupWindow().create(dcustomer?.batch?:"", list,this,findViewById<RelativeLayout>(R.id.rl_province) ,object: ScoreBatchPopupWindow.CallBack{
            override fun onBack(value: String) {
                if(value=="1"){
                    EventBus.getDefault().post(LoginEvent(1,"login"))
                    finish()
                }
            }
        })
    }

    /**
     * Seeding gaokaoYear here lets Done save the stored year without opening the popup.
     */
    override fun selectDcustomerSuccess(data: BaseBean<Dcustomer>) {
        this.dcustomer=data.data;
        findViewById<TextView>(R.id.tv_gaokaonianfen).text=dcustomer?.className;
        gaokaoYear=dcustomer?.className
    }

    override fun selectDcustomerFailed(msg: String) {
        Toasty.normal(this, msg).show()
    }
    /**
     * Opens the login screen and finishes this one, so Back does not return to an expired session.
     */
    override fun tokenFailed() {
        Toasty.normal(this, "登录超时").show()
        startActivity(Intent(this,OneKeyLoginActivity::class.java))
        finish()
    }
}
