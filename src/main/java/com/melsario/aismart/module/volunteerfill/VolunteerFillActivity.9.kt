package com.melsario.aismart.module.volunteerfill

import android.content.Intent
import android.os.Handler
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CWB
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.event.UniversityName
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.NoScrollViewPager
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class VolunteerFillActivity : BaseActivity() {

    private var titles: List<String> = listOf("?可冲击", "?较稳妥", "?可保底")

    private var mDcustomer: Dcustomer? = null

    private var provinceId: Int = 388
    private var year: String = "2023"
    var batch: String = "--"
    private var batchNum: String = ""

    private var tabIndex: Int = 0
    private var selectSchemeDetail: SelectSchemeDetail? = null

    private var route: Int = 0

    private var gaokaoScore: Int = 0//分数
    var studentRank: Int = 0//位次

    private var type: Int = 0//批次类型：0：本科,1：专科
    private var batchPopWindow: PopupWindow? = null
    private var batchPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var changeMinMaxBgLayout: LinearLayout? = null
    private var map: MutableMap<String, Any> = mutableMapOf()

    private var popSubjectStr = ""

    fun selectCWB() {
        // Sends an empty batch, so the server's reply decides the batch. That reply then
        // overwrites batch, type, score, rank and popSubjectStr before the tab titles are rebuilt.
        RetrofitService.getApiService().selectCWB(schemeId ?: "", "", minScoreStr, maxScoreStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CWB>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: BaseBean<CWB>) {
                        setTitles(listOf("可冲击 " + t.data.chongNum, "较稳妥 " + t.data.wenNum, "可保底 " + t.data.baoNum))
                        findViewById<TextView>(R.id.tv_batch_bottom).text = t.data.batch

                        // The batch label is written before this null check. A null batch
                        // therefore shows empty text while the batch and type fields keep their
                        // previous values.
                        if (t.data.batch != null) {
                            batch = t.data.batch
                            // Any batch whose name contains "专科" is treated as type 1. Every other
                            // name, including the "--" placeholder, is type 0.
                            if (batch.contains("专科")) {
                                //专科
                                setType(1)
                            } else {
                                setType(0)
                            }
                        }
                        findViewById<TextView>(R.id.tv_year1Score).text = t.data.schemeScore.toString()
                        findViewById<TextView>(R.id.tv_studentRank).text = t.data.stuRank.toString() + ""

                        popSubjectStr = t.data.subjectStr.toString()
                        setTabTitle()
                    }


                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    fun selectBatchCWB() {
        // Unlike selectCWB, this passes the current batch and only refreshes the three tab counts;
        // the batch, score, rank and subject labels are left as they are.
        RetrofitService.getApiService().selectCWB(schemeId ?: "", batch, minScoreStr, maxScoreStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CWB>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: BaseBean<CWB>) {
                        setTitles(listOf("可冲击 " + t.data.chongNum, "较稳妥 " + t.data.wenNum, "可保底 " + t.data.baoNum))

                        setTabTitle()
                    }


                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }


    override fun initView() {
        // Bottom padding equal to the navigation bar height keeps the layout from sitting under
        // it.
        if (isNavigationBarShow(windowManager)) {
            val height: Int = getNavigationBarHeight(this);
            findViewById<RelativeLayout>(R.id.rl_root_zhiyuan).setPadding(0, 0, 0, height)
        } else {
            findViewById<RelativeLayout>(R.id.rl_root_zhiyuan).setPadding(0, 0, 0, 0)
        }
        route = getIntent().getIntExtra("route", 0)

        // schemeId lives in the companion object, so it is shared by every instance and outlives
        // this activity. It is reset here from the intent, and a missing extra becomes "".
        schemeId = getIntent().getStringExtra("schemeId") ?: ""

        // When a scheme is present, its detail is loaded, the add button opens
        // SchemeDetailActivity instead of creating a table, and changing the batch is blocked.
        if (schemeId != "") {
            selectSchemeDetail()
        }

        // Cached counts from SharedPreferences let the three tabs show numbers before any request
        // returns. Only the first element of the parsed list is used.
        val cwb: CWB? = GsonUtil.gsonToBean(SpUtil.getString("cwb", ""), CWB::class.java)?.get(0)
        if (cwb != null) {
            titles =
                listOf("可冲击 " + cwb.chongNum, "较稳妥 " + cwb.wenNum, "可保底 " + cwb.baoNum)
            findViewById<TextView>(R.id.tv_kechongji).text = titles[0]
            findViewById<TextView>(R.id.tv_jiaowentuo).text = titles[1]
            findViewById<TextView>(R.id.tv_kebaodi).text = titles[2]

        }


        mDcustomer = GsonUtil.gsonToBean(SpUtil.getString("dcustomer", ""), Dcustomer::class.java)?.get(0)
        if (mDcustomer != null) {

            // Forcing with !! means a cached customer without schoolProvinceId, estimateScore or
            // studentRank crashes initView. Without a cached customer, the defaults 388, "2023",
            // "--" and 0 stay in place.
            provinceId = mDcustomer?.schoolProvinceId!!
            year = mDcustomer?.className ?: ""
            batch = mDcustomer?.batch ?: "--"
            if (batch.contains("专科")) {
                //专科
                type = 1
            } else {
                type = 0
            }
            // batchNum starts from the customer's batch. On route 2 the intent's "batchNum"
            // replaces it, and a missing extra becomes the text "null" through toString().
            batchNum = mDcustomer?.batch ?: "--"
            gaokaoScore = mDcustomer?.estimateScore!!
            studentRank = mDcustomer?.studentRank!!

            findViewById<TextView>(R.id.tv_batch_bottom).text = batch
            findViewById<TextView>(R.id.tv_year1Score).text = mDcustomer?.estimateScore.toString()
            findViewById<TextView>(R.id.tv_studentRank).text = mDcustomer?.studentRank.toString() + ""
        }


        // Route 2 runs after the cached customer has been loaded. The server-side selectCWB reply
        // can then replace the cached batch, score and rank.
        if (route == 2) {
            batchNum = intent.getStringExtra("batchNum").toString()
            addVolunteerNumber = intent.getIntExtra("addCount", 0)
            findViewById<TextView>(R.id.tv_new_table).text = "我的志愿表(" + addVolunteerNumber + ")"
            //判断是否是AI生成志愿表，是则复制带出新的志愿表
            selectCWB()

            // The scheme is only copied when the "ai" extra is exactly the string "1".
            if (intent.getStringExtra("ai") == "1") {
                copyScheme()
            }
        }
        /** 以上为志愿表初始化  **/

        /** 以下为分层筛选项目初始化  **/
        getPageStuScoreInit()

        initTab()


        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            YUtils.showLoading(this, "")
            // The loading dialog is closed on a fixed 800 ms timer. It is not tied to when the
            // search event is handled.
            Handler().postDelayed({
                YUtils.hideLoading()
            }, 800)
            // Pages are addressed 1-based, so tabIndex 0 is sent as 1.
            EventBus.getDefault().post(UniversityName(tabIndex + 1, findViewById<EditText>(R.id.et_zhiyuantianbao_search).text.toString()))
        }

        findViewById<LinearLayout>(R.id.ll_add_table).setOnClickListener {
            //点击添加
            if (schemeId == null || schemeId!!.isEmpty() || schemeId == "") {
                createTable()
            } else {
                val intent = Intent(this, SchemeDetailActivity::class.java)
                intent.putExtra("schemeId", schemeId)
                startActivity(intent)
            }
        }

        findViewById<RelativeLayout>(R.id.rl_bottom).setOnClickListener {
            println("click on ")
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }



        /** 以下为底部批次分数弹窗  **/
        initPop()

        findViewById<LinearLayout>(R.id.ll_pici_bg_layout)?.setOnClickListener {

            if (schemeId != null && schemeId != "") {
                Toasty.normal(this, " 无法跨批次进行志愿填报，重新进入自主填报更换批次即可！").show()
            } else {
                // The batch list is fetched only while no popup exists. Later taps reuse the
                // popup, rebuilding it at full-screen size before showing it.
                if (batchPopWindow != null) {
                    batchPopupWindowBuilder?.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)?.create()
                    batchPopWindow?.showAsDropDown(findViewById(R.id.rl_root_zhiyuan))
                } else {

                    RetrofitService.getApiService()
                            .getBatchNumList(mutableMapOf())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(BatchNumObserver(this))
                }
            }
        }

        // An out-of-range "index" extra shows page 0 but leaves tabIndex unchanged, and later
        // searches send tabIndex + 1. Only indices 0 to 2 also restyle the tab headers.
        tabIndex = intent.getIntExtra("index", 0)
        // Each tab gets its own highlight colour and background while the other two are reset to
        // black with no background. Any new tab must reset all three the same way.
        when (tabIndex) {
            0 -> {
                findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(0)
                findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.color_C01444))
                findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.black))
                findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(R.drawable.icon_fill_tab_bg)
                findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(0)

            }
            1 -> {
                findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(1)
                findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.color_254FEF))
                findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.black))
                findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(R.drawable.icon_fill_tab_bg)
                findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(0)
            }
            2 -> {
                findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(2)
                findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.color_57BC9E))
                findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.black))
                findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(R.drawable.icon_fill_tab_bg)
                findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(0)
            }
            else -> {
                findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(0)
            }
        }
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // The filter panel grows to 500 dp while the keyboard is shown and shrinks back to 230
            // dp when it hides. Nothing happens until changeMinMaxBgLayout has been set.
            override fun keyBoardShow(height: Int) { //软键盘显示
                if (changeMinMaxBgLayout != null) {
                    changeMinMaxBgLayout!!.minimumHeight = DipPxUtil.dip2px(this@VolunteerFillActivity, 500f)
                }
            }

            override fun keyBoardHide(height: Int) {
                if (changeMinMaxBgLayout != null) {
                    changeMinMaxBgLayout!!.minimumHeight = DipPxUtil.dip2px(this@VolunteerFillActivity, 230f)
                }
            }
        })
    }

    /**
     * These are sent as the min and max score bounds with every selectCWB call. Empty strings are
     * passed unchanged.
     */
    var minScoreStr = ""
    var maxScoreStr = ""

    companion object {
        var schemeId: String? = ""
        var addVolunteerNumber: Int = 0
    }




}
