/*
 * Shows one university's enrollment plan as a paged list, filtered by province, year, batch and
 * subject set, with a popup picker for each filter. The filters load as a chain: initYear fetches
 * the years for the province, initBatch fetches the batches for that year, and initSubject fetches
 * the subjects, then resets paging and calls selectZSList for the list itself. Choosing a province
 * or a year in its popup restarts the chain from that step, while a batch or subject choice only
 * refetches the list. Defaults come from the logged-in customer stored in SpUtil, and they apply
 * only while the chosen province is that customer's school province. The province list comes
 * through the presenter, while the other filters call RetrofitService directly.
 */
package com.melsario.aismart.module.recruitplan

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsario.aismart.R
import com.melsario.aismart.adapter.BatchAdapter
import com.melsario.aismart.adapter.CollegePlanAdapter
import com.melsario.aismart.adapter.ProvinceAdapter
import com.melsario.aismart.adapter.SubjectAdapter
import com.melsario.aismart.adapter.YearAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.Batch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.SubjectDetail
import com.melsario.aismart.bean.Year
import com.melsario.aismart.bean.ZSList
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Desc : 招生计划
 */
class RecruitPlanActivity : BaseMvpActivity<RecrultPlanContract.View, RecrultPlanContract.Presenter>(), RecrultPlanContract.View, SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {
    /**
     * Each popup window is built by its init*PopupWindow method and reused on later taps until its
     * data is reloaded.
     */
    var provincePopWindow: PopupWindow? = null
    var yearPopWindow: PopupWindow? = null
    var batchPopWindow: PopupWindow? = null
    var subjectPopWindow: PopupWindow? = null

    /**
     * The builders are kept so that a later tap can call size and create again before the stored
     * window is shown.
     */
    var provincePopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var yearPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var batchPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var subjectPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null

    private lateinit var mProvinceAdapter: ProvinceAdapter
    private lateinit var mYearAdapter: YearAdapter
    private lateinit var mBatchAdapter: BatchAdapter
    private lateinit var mSubjectAdapter: SubjectAdapter

    /**
     * Set to true each time the matching data is refetched, so the next tap rebuilds that popup
     * from the new list rather than showing the old one. The tap handler clears the flag before
     * rebuilding.
     */
    var isNeedInitYearPopupWindow = false
    var isNeedInitSubjectPopupWindow = false
    var isNeedInitBatchPopupWindow = false
    var universityName: String? = name
    /**
     * The student* fields hold the stored customer's own choices. They act as preferred defaults
     * only while provinceId equals studentProvinceId, and they keep these start values when no
     * customer with updateFlag "1" is stored.
     */
    var studentProvinceId = -1
    var studentYear: Int? = -1
    var studentBatch: String? = "批次"
    var studentSubjectList = mutableListOf<Int>()
    /**
     * Used as the batch value when the server returns no batches.
     */
    var defaultBatch: String? = "批次"
    /**
     * Fallback subject sets that initSubject picks by the sum of the returned subject values, when
     * none of the student's subjects apply.
     */
    var defaultSubjectList1 = mutableListOf(2)
    var defaultSubjectList2 = mutableListOf(7)
    var defaultSubjectList3 = mutableListOf(7, 8, 9)
    /**
     * These are the current filter values that selectZSList sends. provinceId starts at 381 unless
     * the stored customer replaces it in initView.
     */
    var provinceId = 381            //选择的省id
    var year: Int? = -1             //选择的年份
    var batch: String? = "批次"      //选择的批次
    var subjectList = mutableListOf<Int>()
    /**
     * A 1-based page index. It is reset to 1 whenever a filter or the refresh changes the list,
     * and only onLoadMore increments it.
     */
    var pageNo = 1
    private var mProvinceList: List<Province2> = mutableListOf()
    private var mYearList = mutableListOf<Year>()
    /**
     * Batches reuse the Year type: the batch text is stored in its year field, and check marks the
     * selected entry.
     */
    private var mBatchList = mutableListOf<Year>()
    private var mSubjectList = mutableListOf<SubjectDetail>()
    /**
     * Holds only the most recently fetched page, not the whole list that the adapter shows.
     */
    var mZSList: List<ZSList> = mutableListOf()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_recruit_plan
    }

    private var mDcustomer: Dcustomer? = null
    /**
     * Reads the university name and restores the student defaults. It then wires the four filter
     * taps and starts the year, batch, subject and list chain through initYear.
     */
    override fun initView() {
        super.initView()
        initSwipeRefreshLayout()
        // The extra key is the companion constant name.
        universityName = intent.getStringExtra(name)
        findViewById<TextView>(R.id.tv_universityName).text = universityName
        // The stored customer may be saved either as a JSON array or as a single object. A single
        // object is wrapped in brackets so both forms parse as a list, and only the first entry is
        // used.
        if (SpUtil.getBoolean("isLogin") && SpUtil.getString("dcustomer") != null) {
            val gson = if (SpUtil.getString("dcustomer")!!.trim().startsWith("[")) Gson().fromJson(
                SpUtil.getString(
                    "dcustomer"
                ), object : TypeToken<ArrayList<Dcustomer>>() {}.type
            ) as MutableList<Dcustomer> else Gson().fromJson(
                "[" + SpUtil.getString("dcustomer") + "]",
                object : TypeToken<ArrayList<Dcustomer>>() {}.type
            ) as MutableList<Dcustomer>
            mDcustomer = gson[0]

            // Student defaults are applied only when updateFlag is "1", and provinceId is switched
            // to the school province so the first load uses it.
            if (mDcustomer != null && mDcustomer!!.updateFlag == "1") {
                studentProvinceId = mDcustomer?.schoolProvinceId!!
                provinceId = mDcustomer?.schoolProvinceId!!// 学校省份id
                findViewById<TextView>(R.id.tv_province).apply {
                    text = mDcustomer?.regionName
                }
                // className is read as the year through toInt, so a non-numeric value throws here.
                studentYear = mDcustomer?.className?.toInt()
                studentBatch = mDcustomer?.batch ?: ""
                studentSubjectList.clear()
                // subjectType is a comma-separated list of subject values, so "7,8,9" becomes [7,
                // 8, 9].
                studentSubjectList.addAll(mDcustomer?.subjectType?.split(",")?.map { it.toInt() }!!)
            }


        }
        findViewById<RecyclerView>(R.id.recycler_jihua).adapter = mCollegePlanAdapter
        // Load-more requests from the adapter arrive in onLoadMore below.
        mCollegePlanAdapter.loadMoreModule.setOnLoadMoreListener(this)
        initYear()
        // 选择省份
        findViewById<RelativeLayout>(R.id.ll_province_chose).setOnClickListener {
            // The province list is fetched once through the presenter. selectProvinceSuccess then
            // builds and shows the popup, and later taps reuse it.
            if (mProvinceList.size > 0) {
                provincePopupWindowBuilder?.size(-1, -1)?.create()
                provincePopWindow?.showAsDropDown(findViewById(R.id.root_layout))
            } else {
                mPresenter?.selectProvince()
            }

        }
        // 年份
        findViewById<RelativeLayout>(R.id.ll_year).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The first tap after a year reload rebuilds the popup with the new mYearList.
                // Other taps show the existing window.
                if (isNeedInitYearPopupWindow) {
                    isNeedInitYearPopupWindow = false
                    initYearPopupWindow()
                } else {
                    yearPopupWindowBuilder?.size(-1, -1)?.create()
                    yearPopWindow?.showAsDropDown(findViewById(R.id.root_layout))
                }

            }
        })
        // 批次
        findViewById<RelativeLayout>(R.id.ll_batch).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Taps do nothing while no batches are loaded.
                if (mBatchList.size != 0) {
                    if (isNeedInitBatchPopupWindow) {
                        isNeedInitBatchPopupWindow = false
                        initBatchPopupWindow()
                    } else {
                        batchPopupWindowBuilder?.size(-1, -1)?.create()
                        batchPopWindow?.showAsDropDown(findViewById(R.id.root_layout))
                    }
                }

            }
        })
        // 科目
        findViewById<LinearLayout>(R.id.ll_subject).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Check marks are reset from the confirmed subjectList on every open. This
                // discards toggles made in a popup that was dismissed without confirming.
                mSubjectList.forEach {
                    it.check = 0
                }
                mSubjectList.filter { subjectList.contains(it.value) }.forEach {
                    it.check = 1
                }
                if (isNeedInitSubjectPopupWindow) {
                    isNeedInitSubjectPopupWindow = false
                    initSubjectPopupWindow()
                } else {
                    subjectPopupWindowBuilder?.size(-1, -1)?.create()
                    // The confirm button is enabled only when exactly three subjects are
                    // confirmed, which matches the three-pick limit of the multi-select mode.
                    if (subjectList.size == 3) {
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1.0f
                    } else {
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
                    }
                    mSubjectAdapter.setList(mSubjectList)
                    subjectPopWindow?.showAsDropDown(findViewById(R.id.root_layout))
                }
            }
        })
        findViewById<ImageView>(R.id.iv_zhaoshengjihua_back).setOnClickListener {
            finish()
        }
    }


    /**
     * Fetches the years for provinceId on the io scheduler and handles them on the main thread. A
     * null data field or an error ends the chain here without a message. The student's year is
     * kept only when the server lists it and the province is the student's. Otherwise the first
     * listed year is chosen.
     */
    fun initYear() {
        RetrofitService.getApiService().selectProvinceYear(provinceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                val yearList = it.data ?: return@subscribe
                if (yearList.any { year -> year == studentYear && provinceId == studentProvinceId }) {
                    year = studentYear
                } else {
                    year = yearList[0]
                }
                findViewById<TextView>(R.id.tv_year).text = "$year"
                mYearList.clear()
                // Years are stored as strings with check 0; the year popup marks the selection
                // itself.
                mYearList.addAll(yearList.map { y -> Year("$y", 0) })
                // Continues the chain with the newly chosen year.
                initBatch()
                isNeedInitYearPopupWindow = true
            }, { })
    }

    /**
     * Fetches the batches for provinceId, year and universityName, then continues to initSubject.
     * A year of 0 shows a toast and stops the chain before any request is made. Errors are
     * ignored.
     */
    fun initBatch() {
        if (year == 0) {
            Toasty.normal(this, "请选择年份").show()
            return
        }
        RetrofitService.getApiService().selectBatchList(provinceId, year!!, universityName ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Batch>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<Batch>) {
                    // The student's batch wins only if the server lists it and the province is the
                    // student's. Otherwise the first listed batch is used. With an empty list,
                    // batch falls back to defaultBatch and the chain still goes on to initSubject.
                    val batchBoolean = t.data.batchList.any {
                        it == studentBatch && provinceId == studentProvinceId
                    }
                    batch = defaultBatch
                    if (batchBoolean) {
                        batch = studentBatch
                    } else if (t.data.batchList.size > 0) {
                        batch = t.data.batchList[0]
                    }
                    findViewById<TextView>(R.id.tv_batch).text = batch
                    mBatchList.clear()
                    mBatchList.addAll(t.data.batchList.map { b -> Year(b, 0) })
                    initSubject()
                    isNeedInitBatchPopupWindow = true

                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Fetches the subjects for provinceId and year, settles subjectList, updates the label and
     * reloads the list from page 1. Errors are ignored.
     */
    fun initSubject() {
        RetrofitService.getApiService().selectSubjectList(provinceId, year!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Subject2>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<Subject2>) {
                    // Keeps the returned subjects whose value is in the student's list, under the
                    // same same-province rule as year and batch.
                    val subjectListBoolean = t.data.subjecList.filter {
                        studentSubjectList.contains(it.value) && provinceId == studentProvinceId
                    }
                    // The sum of all returned values selects the fallback set. For example, values
                    // 1 and 2 sum to 3 and choose [2], a sum of 11 chooses [7], and any other sum
                    // chooses [7, 8, 9].
                    val sum = t.data.subjecList.sumBy { it.value }
                    subjectList.clear()
                    if (subjectListBoolean.isNotEmpty()) {
                        val subjectsList = subjectListBoolean.map { it.value }
                        subjectList.addAll(subjectsList)
                    } else {
                        when (sum) {
                            3 -> {
                                subjectList.addAll(defaultSubjectList1)
                            }
                            11 -> {
                                subjectList.addAll(defaultSubjectList2)
                            }
                            else -> {
                                subjectList.addAll(defaultSubjectList3)
                            }
                        }
                    }
                    // The label names only the returned subjects whose value is in subjectList,
                    // joined by "、". A fallback value that is not among the returned subjects adds
                    // no name.
                    findViewById<TextView>(R.id.tv_subject_plan).text =
                        t.data.subjecList.filter { subjectList.contains(it.value) }.joinToString("、") { it.name }
                    mSubjectList.clear()
                    // Rebuilt with every check at 0. The subject tap handler marks the selection
                    // from subjectList before the popup shows.
                    mSubjectList.addAll(t.data.subjecList.map { sb -> SubjectDetail(sb.name, sb.value, 0) })
                    pageNo = 1
                    selectZSList()
                    isNeedInitSubjectPopupWindow = true

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Sends the current filters as a parameter map. subjectList is deduplicated first, and year is
     * sent as a string, so a null year becomes "null". Page 1 replaces the adapter's data, and
     * later pages are appended and end the load-more state. Errors are ignored.
     */
    fun selectZSList() {
        val params = mutableMapOf<String, Any>()
        params["batch"] = batch ?: ""
        params["provinceId"] = provinceId
        params["subjectList"] = subjectList.distinct()
        params["universityName"] = universityName ?: ""
        params["year"] = "$year"
        params["pageNo"] = pageNo
        params["pageSize"] = pageSize
        RetrofitService.getApiService().selectZSList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = it.data
                if (data != null) {
                    // CURRENT_SIZE records the size of the latest page, and onLoadMore compares it
                    // with pageSize.
                    CURRENT_SIZE = data.size
                    if (pageNo == 1) {
                        mZSList = data
                        mCollegePlanAdapter.setList(mZSList)
                    } else {
                        mZSList = data
                        mCollegePlanAdapter.addData(mZSList)
                        mCollegePlanAdapter.loadMoreModule.loadMoreComplete()
                    }
                    // The empty view follows only the size of the latest page, not the total
                    // shown.
                    if (CURRENT_SIZE == 0) {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    }
                }


            }, { })
    }

    /**
     * Created lazily on first access, which is in initView when it is attached to the
     * RecyclerView.
     */
    private val mCollegePlanAdapter: CollegePlanAdapter by lazy {
        CollegePlanAdapter()
    }

    // 选择省份弹窗
    private fun initProvincePopupWindow() {
        // Builds the province popup as a three-column grid over mProvinceList, stores its builder
        // and window, and shows it at once. It runs after each successful province fetch.
        val gvPopview = View.inflate(this, R.layout.pop_province_layout, null)
        gvPopview?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
            provincePopWindow?.dismiss()
        }
        // A tap on the backdrop dismisses the popup. The empty listener on ll_chose makes that
        // panel clickable, so taps inside it do not reach the backdrop's dismiss listener.
        gvPopview?.setOnClickListener {
            provincePopWindow?.dismiss()
        }
        gvPopview?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        val recyclerView = gvPopview?.findViewById<RecyclerView>(R.id.recycler_pop)
        mProvinceAdapter = ProvinceAdapter()
        mProvinceAdapter.also {
            it.animationEnable = true
            // Single selection: all checks are cleared and the tapped one is marked. Then
            // provinceId is set, and initYear restarts the chain so year, batch and subjects are
            // worked out again for the new province.
            it.setOnItemClickListener { adapter, view, position ->
                for (province in mProvinceList) {
                    province.check = 0
                }
                mProvinceList[position].check = 1
                mProvinceAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_province).text = mProvinceList[position].regionName
                provinceId = mProvinceList[position].id
                initYear()
                provincePopWindow?.dismiss()
            }
        }
        // The current province must be in the list, because first throws NoSuchElementException
        // when no id matches.
        mProvinceList.first { it.id == provinceId }.check = 1
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = mProvinceAdapter
        mProvinceAdapter.setList(mProvinceList)

        provincePopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(gvPopview)
            .setFocusable(true)// 是否获取焦点
            .setOutsideTouchable(true)// 是否 PopupWindow 以外触摸dissmiss
            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
            .size(-1, -1)
            .setAnimationStyle(R.style.pop_animation) //设置显示的动画
            .setOnDissmissListener { println("关闭了") }
        // The created window is kept so the tap handler can show it again without rebuilding.
        provincePopWindow = provincePopupWindowBuilder!!.create()?.popupWindow
        provincePopWindow?.showAsDropDown(findViewById(R.id.root_layout))
    }

    // 选择年份弹窗
    private fun initYearPopupWindow() {

        // Builds the year popup as a three-column grid over mYearList, stores its builder and
        // window, and shows it. It runs on the first tap after each year reload.
        val gvPopview = View.inflate(this, R.layout.pop_year, null)
        gvPopview?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        gvPopview?.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        gvPopview?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        yearPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(gvPopview)
            .setFocusable(true)// 是否获取焦点
            .setOutsideTouchable(true)// 是否 PopupWindow 以外触摸dissmiss
            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
            .size(-1, -1)
            .setAnimationStyle(R.style.pop_animation) //设置显示的动画
        yearPopWindow = yearPopupWindowBuilder!!.create()?.popupWindow

        val recyclerView = gvPopview?.findViewById<RecyclerView>(R.id.recycler_pop)
        mYearAdapter = YearAdapter()
        mYearAdapter.also {
            it.animationEnable = true
            it.setOnItemClickListener { adapter, view, position ->
                for (y in mYearList) {
                    y.check = 0
                }
                mYearList[position].check = 1
                mYearAdapter.notifyDataSetChanged()
                // Years are stored as strings in Year, so the choice is parsed back to Int.
                // initBatch then reloads the batches, the subjects and the list.
                year = mYearList[position].year.toInt()
                findViewById<TextView>(R.id.tv_year).text = "$year"
                initBatch()
                yearPopWindow?.dismiss()
            }
        }
        // The current year must be listed, because first throws when no entry matches.
        mYearList.first { it.year == "$year" }.check = 1
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = mYearAdapter
        mYearAdapter.setList(mYearList)
        yearPopWindow?.showAsDropDown(findViewById(R.id.root_layout))
    }

    // 选择批次弹窗
    private fun initBatchPopupWindow() {
        // No popup is built for an empty batch list.
        if (mBatchList.isEmpty()) return
        val gvPopview = View.inflate(this, R.layout.pop_college_batch, null)
        val recyclerView = gvPopview?.findViewById<RecyclerView>(R.id.recycler_pop)
        gvPopview?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
            batchPopWindow?.dismiss()
        }
        gvPopview?.setOnClickListener {
            batchPopWindow?.dismiss()
        }
        gvPopview?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        batchPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(gvPopview)
            .setFocusable(true)// 是否获取焦点
            .setOutsideTouchable(true)// 是否 PopupWindow 以外触摸dissmiss
            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
            .size(
                -1,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation) //设置显示的动画
        batchPopWindow = batchPopupWindowBuilder!!.create()?.popupWindow

        mBatchAdapter = BatchAdapter()
        mBatchAdapter.also {
            it.animationEnable = true
            it.setOnItemClickListener { adapter, view, position ->
                for (y in mBatchList) {
                    y.check = 0
                }
                mBatchList[position].check = 1
                mBatchAdapter.notifyDataSetChanged()
                // Only the list is refetched; year and subjects stay as they are.
                batch = mBatchList[position].year
                findViewById<TextView>(R.id.tv_batch).text = batch
                pageNo = 1
                selectZSList()
                batchPopWindow?.dismiss()
            }
        }
        // The current batch must be listed, because first throws when no entry matches.
        mBatchList.first { it.year == batch }.check = 1
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        recyclerView?.adapter = mBatchAdapter
        mBatchAdapter.setList(mBatchList)
        batchPopWindow?.showAsDropDown(findViewById(R.id.root_layout))
    }

    // 选择选考科目
    private fun initSubjectPopupWindow() {
        // Builds the subject popup over mSubjectList and shows it. It has two modes chosen by the
        // number of subjects: with two or fewer, a tap applies one subject at once; with more,
        // taps toggle up to three and bt_subject_ok confirms.
        val gvPopview = View.inflate(this, R.layout.pop_subject, null)
        val btnSubject = gvPopview?.findViewById<ImageView>(R.id.iv_pop_close)
        btnSubject?.setOnClickListener {
            subjectPopWindow?.dismiss()
        }
        gvPopview?.setOnClickListener {
            subjectPopWindow?.dismiss()
        }
        gvPopview?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        subjectPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(gvPopview)
            .setFocusable(true)// 是否获取焦点
            .setOutsideTouchable(true)// 是否 PopupWindow 以外触摸dissmiss
            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
            .size(-1, -1)
            .setAnimationStyle(R.style.pop_animation) //设置显示的动画
        subjectPopWindow = subjectPopupWindowBuilder!!.create()?.popupWindow
        val recyclerView = gvPopview?.findViewById<RecyclerView>(R.id.recycler_pop)
        gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.setOnClickListener {
            // Confirm copies every checked value into subjectList and the label, then reloads the
            // list from page 1.
            subjectList.clear()
            subjectList.addAll(mSubjectList.filter { e -> e.check == 1 }.map { it.value })
            findViewById<TextView>(R.id.tv_subject_plan).text =
                mSubjectList.filter { e -> e.check == 1 }.joinToString("、") { it.name }
            subjectPopWindow?.dismiss()
            pageNo = 1
            selectZSList()
        }
        mSubjectAdapter = SubjectAdapter()
        mSubjectAdapter.also {
            it.animationEnable = true
            // Single-select mode clears all checks and marks the tapped subject. It then replaces
            // subjectList with that one value, reloads from page 1 and closes the popup.
            it.setOnItemClickListener { adapter, view, position ->
                when (mSubjectList.size) {
                    // 科目不超过2个时单选
                    in 0..2 -> {
                        for (subject in mSubjectList) {
                            subject.check = 0
                        }
                        mSubjectList[position].check = 1
                        mSubjectAdapter.notifyDataSetChanged()
                        subjectList.clear()
                        subjectList.add(mSubjectAdapter.data[position].value)
                        findViewById<TextView>(R.id.tv_subject_plan).text = mSubjectAdapter.data[position].name
                        pageNo = 1
                        selectZSList()
                        subjectPopWindow?.dismiss()
                    }
                    else -> {
                        // A fourth pick is refused with a toast, while unchecking is always
                        // allowed.
                        if (mSubjectList[position].check == 0 && mSubjectList.filter { s -> s.check == 1 }.size >= 3) {
                            Toasty.normal(it.context, "只能选择3个科目").show()
                        } else {
                            if (mSubjectList[position].check == 1) {
                                mSubjectList[position].check = 0
                            } else {
                                mSubjectList[position].check = 1
                            }
                            mSubjectAdapter.notifyDataSetChanged()
                            // The confirm button is enabled only when exactly three subjects are
                            // checked.
                            if (mSubjectList.filter { s -> s.check == 1 }.size == 3) {
                                gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
                                gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1.0f
                            } else {
                                gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
                                gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
                            }
                        }
                    }

                }
            }
        }

        // 科目多于2个时改为3列
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        // More than two subjects switch the grid from two to three columns.
        if (mSubjectList.size > 2) {
            recyclerView?.layoutManager = GridLayoutManager(this, 3)
        }
        recyclerView?.adapter = mSubjectAdapter
        // The confirm button is shown only in multi-select mode, that is, with more than two
        // subjects.
        gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.visibility = View.GONE
        if (mSubjectList.size > 2) {
            gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.visibility = View.VISIBLE
        }
        // The button's first state follows the confirmed subjectList, the same rule the tap
        // handler applies on later opens.
        if (subjectList.size == 3) {
            subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
            gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1.0f
        } else {
            subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
            gvPopview?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
        }
        mSubjectAdapter.setList(mSubjectList)
        subjectPopWindow?.showAsDropDown(findViewById(R.id.root_layout))
    }

    /**
     * Colors the refresh spinner and routes pull-to-refresh to onRefresh.
     */
    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    /**
     * A page shorter than pageSize means there is no more data. For example, a last page of 20
     * items loads page pageNo+1, while a page of 13 ends loading. pageNo is incremented before the
     * fetch reads it.
     */
    override fun onLoadMore() {
        if (CURRENT_SIZE < pageSize) {
            mCollegePlanAdapter.loadMoreModule.loadMoreEnd(true)
        } else {
            pageNo++
            selectZSList()
        }
    }

    override fun onRefresh() {
        // After a 1500 ms delay the list is reloaded from page 1. The spinner is hidden right
        // after the request starts, not when it finishes.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).postDelayed({
            pageNo = 1
            selectZSList()
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }, 1500)
    }

    companion object {
        /**
         * As a companion field, it is shared by every instance of this activity.
         */
        private var CURRENT_SIZE = 0
        /**
         * Serves both as the intent extra key and as the first value of universityName.
         */
        const val name = ""
        const val pageSize = 20
    }

    override fun createPresenter(): RecrultPlanContract.Presenter {
        return RecrultPlanPresenter()
    }

    /**
     * Each success replaces the province list and builds and shows a fresh popup.
     */
    override fun selectProvinceSuccess(data: BaseBean<List<Province2>>) {
        mProvinceList = data.data
        initProvincePopupWindow()
    }

    override fun selectProvinceFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    /**
     * On an expired login, shows a toast, opens OneKeyLoginActivity and closes this screen.
     */
    override fun tokenFailed() {
        Toasty.normal(this, "登录超时").show()
        startActivity(Intent(this, OneKeyLoginActivity::class.java))
        finish()
    }

}
