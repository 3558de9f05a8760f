/*
 * Shows two score lists for one university, each with its own filters: historic admission scores
 * (the unnumbered fields and methods) and recent speciality scores (the fields and methods ending
 * in 2). Each list runs a chain of server lookups on the io scheduler and handles the results on
 * the main thread: initYear picks a year and calls initBatch, which picks a batch and calls
 * initSubject, which picks subjects and then requests the scores; initYear2, initBatch2,
 * initSubject2 and getSpecialityScore do the same for the second list. A stored student profile
 * whose updateFlag is "1" sets the starting province, and its year, batch and subjects are
 * preferred whenever the selected province equals the student's. Each filter popup is built on the
 * first click after its list loads, signalled by an isNeedInit flag that every reload sets again,
 * and later clicks reuse the stored builder and window.
 */
package com.melsario.aismart.module.enrollspeciality

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.BatchAdapter
import com.melsario.aismart.adapter.EnrollScoreAdapter
import com.melsario.aismart.adapter.ProvinceAdapter
import com.melsario.aismart.adapter.SpecialityScoreAdapter
import com.melsario.aismart.adapter.SubjectAdapter
import com.melsario.aismart.adapter.YearAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Batch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.EnrollScore
import com.melsario.aismart.bean.EnrollScoreDetail
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.SpecialityScore
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.SubjectDetail
import com.melsario.aismart.bean.Year
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_speciality_score.*

import java.lang.reflect.Type
import java.util.stream.Collectors

/**
 * The fields ending in 2 mirror the unnumbered ones for the second list, and the two chains never
 * read each other's selection. They share only universityName, the student fields, defaultBatch
 * and serviceType.
 */
class EnrollSpecialityScoreActivity : BaseActivity() {

    /**
     * Used as the intent extra key that carries the university name read in initView.
     */
    companion object {
        const val name = ""
    }

    // 公共变量
    private lateinit var mProvinceAdapter: ProvinceAdapter
    /**
     * Each lateinit adapter here is assigned only inside its init...PopupWindow method, and its
     * item-click listener refers back to that same field.
     */
    private lateinit var mProvinceAdapter2: ProvinceAdapter
    private lateinit var mYearAdapter: YearAdapter
    private lateinit var mYearAdapter2: YearAdapter
    private lateinit var mBatchAdapter: BatchAdapter
    private lateinit var mBatchAdapter2: BatchAdapter
    private lateinit var mSubjectAdapter: SubjectAdapter
    private lateinit var mSubjectAdapter2: SubjectAdapter
    /**
     * First element of the profile list parsed from the "dcustomer" preference in initView; stays
     * null when the user is not logged in.
     */
    private var mDcustomer: Dcustomer? = null

    // 省份相关
    var provincePopWindow: PopupWindow? = null
    /**
     * Kept so that later clicks can call size(...).create() on the same builder rather than
     * inflating a new content view.
     */
    var provincePopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Set to true by initProvince once the list arrives. The next click on ll_province consumes
     * the flag and builds the popup; until then a click falls into the reuse branch, which does
     * nothing while provincePopWindow is still null.
     */
    var isNeedInitProvincePopupWindow = false

    // 省份相关
    var provincePopWindow2: PopupWindow? = null
    var provincePopupWindowBuilder2: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Same role as isNeedInitProvincePopupWindow, for the second list's province popup.
     */
    var isNeedInitProvincePopupWindow2 = false

    // 年份
    var yearPopWindow: PopupWindow? = null
    var yearPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Set again by every initYear reply, so the first click after a province change rebuilds the
     * year popup with the new year list.
     */
    var isNeedInitYearPopupWindow = false

    // 年份
    var yearPopWindow2: PopupWindow? = null
    var yearPopupWindowBuilder2: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Re-armed by every initYear2 reply, like isNeedInitYearPopupWindow.
     */
    var isNeedInitYearPopupWindow2 = false

    // 批次
    var batchPopWindow: PopupWindow? = null
    var batchPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Re-armed by every initBatch reply, so the batch popup is rebuilt with the batch list for the
     * current year.
     */
    var isNeedInitBatchPopupWindow = false

    // 排名
    private var paimingPopWindow: PopupWindow? = null

    // 批次
    var batchPopWindow2: PopupWindow? = null
    var batchPopupWindowBuilder2: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Re-armed by every initBatch2 reply.
     */
    var isNeedInitBatchPopupWindow2 = false

    // 科目
    var subjectPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var subjectPopWindow: PopupWindow? = null
    /**
     * Re-armed by every initSubject reply, so the subject popup is rebuilt with the current
     * province and year's subject list.
     */
    var isNeedInitSubjectPopupWindow = false
    var subjectMode = 0

    // 科目
    var subjectPopupWindowBuilder2: CommonPopupWindow.PopupWindowBuilder? = null
    var subjectPopWindow2: PopupWindow? = null
    /**
     * Re-armed by every initSubject2 reply.
     */
    var isNeedInitSubjectPopupWindow2 = false

    // 近年分数相关变量
    var provinceId = 381
    /**
     * Holds -1 until an initYear reply chooses a year; after that it is sent as the "year" request
     * parameter.
     */
    var year: Int? = -1
    /**
     * Placeholder text until initBatch takes a batch from the server or the student profile.
     */
    var batch: String? = "批次"
    /**
     * Committed subject values sent as "subjectList". In multi-select mode they change only when
     * the OK button is pressed, not on each tap.
     */
    var subjectList = mutableListOf<Int>()
    /**
     * Filled from the intent extra and sent with the batch and score requests; an absent name is
     * sent as an empty string.
     */
    var universityName: String? = ""
    /**
     * Province list from selectProvince, loaded once; each item's check field marks the
     * highlighted cell in the popup.
     */
    private var mProvinceList: List<Province2> = mutableListOf()
    /**
     * Years held as strings inside Year objects, each created with check 0.
     */
    private var mYearList = mutableListOf<Year>()
    /**
     * Also holds Year objects, but each batch name is stored in the year field, which the batch
     * popup reads back into batch.
     */
    private var mBatchList = mutableListOf<Year>()
    /**
     * Subjects for the current province and year. Each item's check (0 or 1) is the popup's
     * working selection, which may differ from subjectList until it is committed.
     */
    var mSubjectList = mutableListOf<SubjectDetail>()

    // 近年专业分数相关变量
    var provinceId2 = 381
    var year2: Int? = -1
    var batch2: String? = "批次"
    var subjectList2 = mutableListOf<Int>()
    private var mProvinceList2: List<Province2> = mutableListOf()
    private var mYearList2 = mutableListOf<Year>()
    private var mBatchList2 = mutableListOf<Year>()
    var mSubjectList2 = mutableListOf<SubjectDetail>()

    // 学生信息
    var studentProvinceId = -1
    /**
     * Year parsed from the profile's className; preferred by initYear and initYear2 when it
     * appears in the server's year list.
     */
    var studentYear: Int? = -1
    /**
     * Batch from the profile, or an empty string when the profile has none.
     */
    var studentBatch: String? = "批次"
    /**
     * Subject values parsed from the profile's comma-separated subjectType.
     */
    var studentSubjectList = mutableListOf<Int>()

    // 默认信息
    var defaultBatch: String? = "批次"
    /**
     * Value that initBatch and initBatch2 fall back to when the server's batch list is empty and
     * the student batch does not apply.
     */
    var defaultSubjectList1 = mutableListOf(2)
    var defaultSubjectList2 = mutableListOf(7)
    var defaultSubjectList3 = mutableListOf(7, 8, 9)

    /**
     * Copied into the admission-score adapter, together with serviceType, each time a result
     * arrives.
     */
    var scoreType = 0
    var serviceType = ""

    /**
     *接口返回列表
     */
    private var mSpecialityScoreList: List<SpecialityScore> = mutableListOf()
    /**
     * Last admission-score list handed to mEnrollScore; replaced with an empty list when the
     * reply's list is null.
     */
    private var mEnrollScoreList: List<EnrollScoreDetail> = mutableListOf()

    /**
     *历年录取分数Adapter
     */
    private val mEnrollScore by lazy { EnrollScoreAdapter() }

    /**
     * 近年专业分数
     */
    private val mSpecialityScore by lazy { SpecialityScoreAdapter() }


    /**
     * Layout whose synthetic view references (tv_province, recycler_enroll_score and so on) are
     * used throughout this class.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_speciality_score
    }

    /**
     * The profile must be read before the init calls below, because initYear and initYear2 send
     * provinceId and provinceId2 right away. The intent's university name is set after those calls
     * but still in time: their replies are delivered on the main thread only after initView
     * returns, and that is when initBatch first reads universityName.
     */
    override fun initView() {
        // Counts as logged in only when the isLogin flag is set and a stored profile string
        // exists.
        val islogin = SpUtil.getBoolean("isLogin") && SpUtil.getString("dcustomer") != null
        if (islogin) {
            val json = SpUtil.getString("dcustomer")
            // Builds the runtime type ArrayList<Dcustomer> for Gson, since a generic list type
            // cannot be written as a class literal.
            val listType: Type = `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, Dcustomer::class.java)
            // 单个对象时包装成数组再解析
            val dcustomerList: List<Dcustomer> = if (!json!!.trim().startsWith("[")) {
                // The stored value may be a single JSON object or an array; wrapping an object,
                // such as {...} into [{...}], lets both forms parse as a list.
                Gson().fromJson("[$json]", listType)
            } else {
                Gson().fromJson(json, listType)
            }
            // Only the first profile in the list is used.
            mDcustomer = dcustomerList[0]
            // The profile seeds the filters only when updateFlag is exactly "1"; otherwise the
            // student fields keep their -1 and placeholder values.
            if (mDcustomer != null && mDcustomer?.updateFlag == "1") {
                studentProvinceId = mDcustomer?.schoolProvinceId!!
                provinceId = mDcustomer?.schoolProvinceId!!
                provinceId2 = mDcustomer?.schoolProvinceId!!
                tv_province.text = mDcustomer?.regionName
                tv_province2.text = mDcustomer?.regionName
                // className is parsed as an integer year; a null className leaves studentYear
                // null.
                studentYear = mDcustomer?.className ?.toInt()
                studentBatch = mDcustomer?.batch ?: ""
                studentSubjectList.clear()
                // Splits a value such as "7,8,9" into the integers [7, 8, 9]; each piece must be
                // an integer string for toInt to succeed.
                studentSubjectList.addAll(mDcustomer?.subjectType!!.split(",").stream()
                    .map { `val` -> `val`.toInt() }.collect(Collectors.toList()))
            }
        }
        // Starts both chains: the two province lists, and the year, batch, subject and score
        // lookups for each list, all asynchronous.
        initProvince()
        initYear()
        initProvince2()
        initYear2()
        // The extra is read twice; the first read only checks that it exists.
        if (intent.getStringExtra(name) != null) {
            universityName = intent.getStringExtra(name) as String
            tv_universityName.text = universityName
        }
        // Wires the back button and the eight filter buttons.
        initListener()
        // Every tap inflates a fresh help view and popup and stores it in paimingPopWindow, which
        // the second help button shares.
        ll_wenhao1.setOnClickListener {
            val contentView: View?
            contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_wenhao, null)
            val iv_paiming_close: ImageView? = contentView?.findViewById(R.id.iv_paiming_close)
            iv_paiming_close?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            contentView?.findViewById<RelativeLayout>(R.id.ll_chose_rank)?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            val paimingPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(false)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The close icon and the ll_chose row both dismiss whichever help popup was stored
            // last.
            paimingPopWindow = paimingPopupWindowBuilder.create()?.popupWindow
            // 显示在v 的下方
            paimingPopWindow?.showAsDropDown(ll_wenhao1, 0, 20)
        }
        //历年分数recycler
        recycler_enroll_score.adapter = mEnrollScore
        // Nested scrolling is turned off, so this list does not run its own nested scroll against
        // its scrolling parent.
        recycler_enroll_score.isNestedScrollingEnabled = false
        //近年专业分数问号
        ll_wenhao.setOnClickListener {
            // Same help popup as ll_wenhao1, anchored under ll_wenhao instead.
            val contentView: View?
            contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_wenhao, null)
            val iv_paiming_close: ImageView? = contentView?.findViewById(R.id.iv_paiming_close)
            iv_paiming_close?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            contentView?.findViewById<RelativeLayout>(R.id.ll_chose_rank)?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            val paimingPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(false)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Replaces any help popup stored by the other button.
            paimingPopWindow = paimingPopupWindowBuilder.create()?.popupWindow
            // 显示在v 的下方
            paimingPopWindow?.showAsDropDown(ll_wenhao, 0, 20)
        }
        // Speciality-score list; filled by getSpecialityScore.
        recycler_specialityScore.adapter = mSpecialityScore
        recycler_specialityScore.isNestedScrollingEnabled = false
    }

    /**
     * Sends the first list's current filters (batch, provinceId, subjectList, year) with the
     * university name. It is called at the end of initSubject and whenever the user picks a batch,
     * a single subject or confirms three subjects, and each reply replaces the list.
     */
    fun getEnrollScore() {
        // batch and year must be non-null here; they start as the placeholder and -1, and are
        // replaced later by the lookup chain.
        val paramMap = mutableMapOf<String, Any>(
            "batch" to batch!!,
            "provinceId" to provinceId,
            "subjectList" to subjectList,
            "universityName" to (universityName ?: ""),
            "year" to year!!
        )
        // safeSubscribe wraps the observer so that an exception thrown inside onNext is passed to
        // onError, which ignores it.
        RetrofitService.apiService.getEnrollScore(paramMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : Observer<BaseBean<EnrollScore>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // The adapter's serviceType and scoreType are set before setList, so rows bound by
                // the new list see the current values.
                override fun onNext(t: BaseBean<EnrollScore>) {
                    mEnrollScore.serviceType = serviceType
                    mEnrollScore.scoreType = scoreType
                    mEnrollScoreList = t.data.list ?: mutableListOf()
                    mEnrollScore.setList(mEnrollScoreList)
                    // Shows enroll_empty when the reply has no rows and hides it otherwise.
                    if (t.data.list.size == 0) {
                        enroll_empty?.visibility = View.VISIBLE
                    }else{
                        enroll_empty?.visibility = View.GONE
                    }
                }

                // Request failures are ignored, so the previous list stays on screen.
                override fun onError(e: Throwable) {
                }
            })
    }


    /**
     * Same as getEnrollScore, but with the second list's filters, the speciality-score endpoint
     * and mSpecialityScore.
     */
    fun getSpecialityScore() {
        val paramMap = mutableMapOf<String, Any>(
            "batch" to batch2!!,
            "provinceId" to provinceId2,
            "subjectList" to subjectList2,
            "universityName" to (universityName ?: ""),
            "year" to year2!!
        )
        // Uses plain subscribe, unlike getEnrollScore, so onNext is not wrapped by safeSubscribe.
        RetrofitService.apiService.getSpecialityScore(paramMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<SpecialityScore>>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<SpecialityScore>>) {
                    // A null data payload is treated as an empty list, which shows ll_empty2.
                    val data: List<SpecialityScore> = t.data ?: mutableListOf()
                    mSpecialityScore.serviceType = serviceType
                    mSpecialityScoreList = data
                    mSpecialityScore.setList(mSpecialityScoreList)
                    // Shows ll_empty2 when there are no rows and hides it otherwise.
                    if (data.size == 0) {
                        ll_empty2?.visibility = View.VISIBLE
                    }else{
                        ll_empty2?.visibility = View.GONE
                    }
                }

                // Failures are ignored and the old list stays.
                override fun onError(e: Throwable) {
                }
            })
    }


    /**
     * Each filter button follows the same pattern: build the popup when its isNeedInit flag is
     * set, otherwise show the stored window again. Batch clicks do nothing while the batch list is
     * empty.
     */
    fun initListener() {

        // Back closes the screen.
        iv_linianfenshu_back.setOnClickListener {
            finish()
        }

        /**
         * 省份弹窗
         */
        ll_province.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Building the popup shows it as well, so the flag is cleared first and later
                // clicks take the reuse branch.
                if (isNeedInitProvincePopupWindow) {
                    isNeedInitProvincePopupWindow = false
                    initProvincePopupWindow()
                } else {
                    val width = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = ViewGroup.LayoutParams.MATCH_PARENT
                    // Recreates from the stored builder at full-screen size and shows the stored
                    // window under root_layout; both calls are skipped while the builder and
                    // window are still null.
                    provincePopupWindowBuilder?.size(width, height)?.create()
                    provincePopWindow?.showAsDropDown(root_layout)
                }
            }
        })


        /**
         * 年份弹窗
         */
        ll_year.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (isNeedInitYearPopupWindow) {
                    isNeedInitYearPopupWindow = false
                    initYearPopupWindow()
                } else {
                    val width = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = ViewGroup.LayoutParams.MATCH_PARENT
                    yearPopupWindowBuilder?.size(width, height)?.create()
                    yearPopWindow?.showAsDropDown(root_layout)
                }
            }
        })

        /**
         * 批次弹窗
         */
        ll_batch.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // With no batches loaded, the click is ignored and no popup is built.
                if (mBatchList.size != 0) {
                    if (isNeedInitBatchPopupWindow) {
                        isNeedInitBatchPopupWindow = false
                        initBatchPopupWindow()
                    } else {
                        val width = ViewGroup.LayoutParams.MATCH_PARENT
                        val height = ViewGroup.LayoutParams.MATCH_PARENT
                        batchPopupWindowBuilder?.size(width, height)?.create()
                        batchPopWindow?.showAsDropDown(root_layout)
                    }
                }
            }
        })

        /**
         * 科类弹窗
         */
        ll_subject.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Clears every check and then re-checks the committed subjectList. Toggles left in
                // a popup that was dismissed without OK are discarded, for example checks on 7 and
                // 8 while subjectList still holds [7, 9].
                mSubjectList.forEach {
                    it.check = 0
                }
                mSubjectList.filter { subjectList.contains(it.value) }.forEach {
                    it.check = 1
                }
                // On the building path, initSubjectPopupWindow sets the OK button state and the
                // adapter list itself.
                if (isNeedInitSubjectPopupWindow) {
                    isNeedInitSubjectPopupWindow = false
                    initSubjectPopupWindow()
                } else {
                    val width = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = ViewGroup.LayoutParams.MATCH_PARENT
                    subjectPopupWindowBuilder?.size(width, height)?.create()
                    // OK is enabled, at full opacity, only when exactly three subjects are
                    // committed; otherwise it is disabled and drawn at half opacity.
                    if (subjectList.size == 3) {
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1f
                    } else {
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
                        subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
                    }
                    // Pushes the re-synced checks into the reused adapter before showing it.
                    mSubjectAdapter.setList(mSubjectList)
                    subjectPopWindow?.showAsDropDown(root_layout)
                }
            }
        })

        /**
         * 省份弹窗
         */
        ll_province2.setOnClickListener(object : NoDoubleClickListener() {
            // Province popup for the second list; same build-or-reuse rule as ll_province.
            override fun onNoDoubleClick(v: View?) {
                if (isNeedInitProvincePopupWindow2) {
                    isNeedInitProvincePopupWindow2 = false
                    initProvincePopupWindow2()
                } else {
                    val width = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = ViewGroup.LayoutParams.MATCH_PARENT
                    provincePopupWindowBuilder2?.size(width, height)?.create()
                    provincePopWindow2?.showAsDropDown(root_layout)
                }
            }
        })


        /**
         * 年份弹窗
         */
        ll_year2.setOnClickListener(object : NoDoubleClickListener() {
            // Year popup for the second list.
            override fun onNoDoubleClick(v: View?) {
                if (isNeedInitYearPopupWindow2) {
                    isNeedInitYearPopupWindow2 = false
                    initYearPopupWindow2()
                } else {
                    val width = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = ViewGroup.LayoutParams.MATCH_PARENT
                    yearPopupWindowBuilder2?.size(width, height)?.create()
                    yearPopWindow2?.showAsDropDown(root_layout)
                }
            }
        })

        /**
         * 批次弹窗
         */
        ll_batch2.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Batch popup for the second list; ignored while mBatchList2 is empty.
                if (mBatchList2.size != 0) {
                    if (isNeedInitBatchPopupWindow2) {
                        isNeedInitBatchPopupWindow2 = false
                        initBatchPopupWindow2()
                    } else {
                        val width = ViewGroup.LayoutParams.MATCH_PARENT
                        val height = ViewGroup.LayoutParams.MATCH_PARENT
                        batchPopupWindowBuilder2?.size(width, height)?.create()
                        batchPopWindow2?.showAsDropDown(root_layout)
                    }
                }
            }
        })

        /**
         * 科类弹窗
         */
        ll_subject2.setOnClickListener(object : NoDoubleClickListener() {
            // Re-syncs mSubjectList2's checks from subjectList2 before showing, as ll_subject does
            // for the first list.
            override fun onNoDoubleClick(v: View?) {
                mSubjectList2.forEach {
                    it.check = 0
                }
                mSubjectList2.filter { subjectList2.contains(it.value) }.forEach {
                    it.check = 1
                }
                if (isNeedInitSubjectPopupWindow2) {
                    isNeedInitSubjectPopupWindow2 = false
                    initSubjectPopupWindow2()
                } else {
                    val width = ViewGroup.LayoutParams.MATCH_PARENT
                    val height = ViewGroup.LayoutParams.MATCH_PARENT
                    subjectPopupWindowBuilder2?.size(width, height)?.create()
                    // Same exactly-three rule for the second list's OK button.
                    if (subjectList2.size == 3) {
                        subjectPopWindow2?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
                        subjectPopWindow2?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1f
                    } else {
                        subjectPopWindow2?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
                        subjectPopWindow2?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
                    }
                    mSubjectAdapter2.setList(mSubjectList2)
                    subjectPopWindow2?.showAsDropDown(root_layout)
                }
            }
        })
    }

    /**
     * The reply is destructured by position, and only its third component (the data list) is used.
     * A null list leaves the flag false, so the province button stays inactive; this list is not
     * requested again.
     */
    fun initProvince() {
        RetrofitService.apiService.selectProvince()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (_, _, data) ->
                if (data != null) {
                    mProvinceList = data
                    // Arms the first province click to build the popup.
                    isNeedInitProvincePopupWindow = true
                }
            }, { })
    }

    /**
     * Requests the years for provinceId and chooses one, then starts initBatch. Runs at start-up
     * and after every province pick, so it resets year, batch and subjects for the first list.
     */
    fun initYear() {
        RetrofitService.apiService.selectProvinceYear(provinceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (_, _, data) -> // 根据省份id获取年份
                if (data == null) return@subscribe
                //如果用户的年份在列表中  使用用户年份
                year = if (data.find { it == studentYear && provinceId == studentProvinceId } != null) {
                    studentYear
                } else { //用户没有输入省份和年份  使用数据返回列表第一个
                    data[0]
                }
                // Writing year into tv_year shows the number itself, or "null" if studentYear was
                // null.
                tv_year.text = "$year"//拼接年份
                mYearList.clear()
                // Rebuilds the year list with nothing checked; initYearPopupWindow marks the
                // current year when it builds.
                mYearList.addAll(data.map { Year(it.toString(), 0) })
                // Continues the chain to the batch lookup for the new year.
                initBatch()
                isNeedInitYearPopupWindow = true
            }, { })
    }

    /**
     * Requests the batches for provinceId, year and university, chooses a batch, fills mBatchList
     * and then starts initSubject.
     */
    fun initBatch() {
        // A year of 0 shows the toast and stops the chain, so the subjects and scores are not
        // refreshed.
        if (year == 0) {
            Toasty.normal(this@EnrollSpecialityScoreActivity, "请选择年份").show()
        } else {
            // 根据年份获取批次
            RetrofitService.apiService.selectBatchList(provinceId, year!!, universityName ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Batch>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<Batch>) {
                        // data and t.data refer to the same Batch payload.
                        val data = t.data
                        //如果用户输入的省份和年份  使用用户输入值
                        val flag: Boolean = t.data.batchList.find { it == studentBatch && provinceId == studentProvinceId } != null
                        // Starts from defaultBatch, which remains only when the student batch does
                        // not apply and the server list is empty.
                        batch = defaultBatch
                        if (flag) {
                            batch = studentBatch
                        } else {
                            if (t.data.batchList.size > 0) {
                                //用户在修改省份  则将数据返回的列表第一个作为批次
                                batch = t.data.batchList[0]
                            }
                        }
                        // The label shows the chosen batch, including the placeholder when nothing
                        // was chosen.
                        tv_batch.text = batch
                        mBatchList.clear()
                        // Wraps each batch name in a Year with check 0, so the year field holds
                        // the batch name.
                        mBatchList.addAll(data.batchList.map { Year(it, 0) })
                        // The subject lookup starts after every batch reply, even an empty one.
                        initSubject()
                        isNeedInitBatchPopupWindow = true
                    }

                    override fun onError(e: Throwable) {

                    }
                })
        }
    }

    /**
     * Last step of the first chain: requests the subjects for provinceId and year, chooses the
     * selection and then requests the admission scores.
     */
    fun initSubject() {
        RetrofitService.apiService.selectSubjectList(provinceId, year!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Subject2>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<Subject2>) {
                    mSubjectList.clear()
                    // Every subject starts unchecked; the popup later marks checks from
                    // subjectList.
                    mSubjectList.addAll(t.data.subjecList.map { SubjectDetail(it.name, it.value, 0) })
                    //用户的科目在列表中  使用用户科目，否则使用列表第一个科目
                    subjectList.clear()
                    // Uses all of the student's subjects when the province is the student's and at
                    // least one of them appears in the server list. For example, student [7, 8, 9]
                    // against server values [7, 8, 9, 10] gives [7, 8, 9]. Otherwise it falls back
                    // to the first server subject, or to nothing for an empty list.
                    if (provinceId == studentProvinceId && mSubjectList.any { studentSubjectList.contains(it.value) }) {
                        subjectList.addAll(studentSubjectList)
                    } else if (mSubjectList.size > 0) {
                        subjectList.add(mSubjectList[0].value)
                    }
                    // The label lists only committed values found in mSubjectList, joined with
                    // "、"; a committed value missing from the list still goes to the server but is
                    // not shown.
                    tv_subject.text = mSubjectList.filter { subjectList.contains(it.value) }.joinToString("、") { it.name }
                    // The scores are requested only after subjectList has been rebuilt, so the
                    // request carries the new selection.
                    getEnrollScore()
                    // Armed after the score request, so the next subject click rebuilds the popup
                    // with this list.
                    isNeedInitSubjectPopupWindow = true
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    //显示省份列表
    private fun initProvincePopupWindow() {
        // Builds the province grid popup, marks the current province and shows the popup at once;
        // picking a province restarts the whole first chain through initYear.
        val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_province_layout, null)
        val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            provincePopWindow?.dismiss()
        }
        // Tapping outside the panel, on the content root, dismisses the popup.
        contentView?.setOnClickListener {
            provincePopWindow?.dismiss()
        }
        // The empty listener makes the panel clickable, so taps inside it are taken by the panel
        // and do not reach the root's dismiss listener.
        contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
        mProvinceAdapter = ProvinceAdapter().apply {
            animationEnable = true//开启动画效果
            // A pick moves the single check to the tapped province and refreshes the grid before
            // the popup closes.
            setOnItemClickListener { adapter, view, position ->
                for (province in mProvinceList) {
                    province.check = 0
                }
                mProvinceList[position].check = 1
                mProvinceAdapter.notifyDataSetChanged()

                //显示选中的省份
                tv_province.text = mProvinceList[position].regionName
                // The new id is stored before initYear runs, because initYear sends provinceId in
                // its request.
                provinceId = mProvinceList[position].id
                //获取年份
                initYear()
                provincePopWindow?.dismiss()
            }
        }
        // first throws NoSuchElementException when no loaded province has the current provinceId,
        // so the selected id must be present in mProvinceList.
        mProvinceList.first { it.id == provinceId }.check = 1
        // Provinces are shown three per row.
        recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 3)
        recyclerView?.adapter = mProvinceAdapter
        mProvinceAdapter.setList(mProvinceList)
        // Full-screen, focusable popup that closes on an outside touch and dims the background;
        // the dismiss listener only prints a line.
        provincePopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener(PopupWindow.OnDismissListener { println("关闭了") })
        // The builder is kept in a field for reuse; the window it creates is stored for the
        // dismiss handlers and later clicks.
        var popupWindow = provincePopupWindowBuilder?.create()
        provincePopWindow = popupWindow?.popupWindow
        /**
         * 显示菜单视图
         */
        provincePopWindow?.showAsDropDown(root_layout)
    }

    //显示年份列表
    private fun initYearPopupWindow() {
        // Builds the year grid, marks the current year and shows it; picking a year refreshes
        // batch, subjects and scores through initBatch.
        val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_year, null)
        val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        contentView?.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        yearPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        var popupWindow = yearPopupWindowBuilder?.create()
        yearPopWindow = popupWindow?.popupWindow
        //获取控件
        val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
        // The listener reads mYearList, which initYear replaces on each reply; the flag it re-arms
        // makes the next click rebuild this popup.
        mYearAdapter = YearAdapter().apply {
            animationEnable = true//开启动画效果
            setOnItemClickListener { adapter, view, position ->
                for (province in mYearList) {
                    province.check = 0
                }
                // Only one year stays checked: all checks are cleared and then the tapped one is
                // set.
                mYearList[position].check = 1
                mYearAdapter.notifyDataSetChanged()
                //记录选中的年份
                year = mYearList[position].year.toInt()
                //显示选中的年份
                tv_year.text = "$year"
                //获取批次
                initBatch()
                yearPopWindow?.dismiss()
            }
        }
        // The year is compared as text because the list stores strings; for example, year 2022
        // matches the item "2022". first throws if no item matches.
        mYearList.first { it.year == "$year" }.check = 1
        // Years are shown three per row.
        recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 3)
        recyclerView?.adapter = mYearAdapter
        //添加列表数据
        mYearAdapter.setList(mYearList)

        /**
         * 显示菜单视图
         */
        yearPopWindow?.showAsDropDown(root_layout)
    }

    //显示批次
    private fun initBatchPopupWindow() {
        // Builds nothing when there are no batches.
        if (mBatchList.size != 0) {
            val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_college_batch, null)
            val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
            //事件监听
            val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
            iv_pop_close?.setOnClickListener {
                batchPopWindow?.dismiss()
            }
            contentView?.setOnClickListener {
                batchPopWindow?.dismiss()
            }
            contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
            }
            // Unlike the other filter popups, this one is 90% of the screen height; a 2000-pixel
            // screen gives 1800 pixels.
            batchPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, (DipPxUtil.getPhoneHeightPixels(this@EnrollSpecialityScoreActivity) * 0.9).toInt())
                .setAnimationStyle(R.style.pop_animation)
            var popupWindow = batchPopupWindowBuilder?.create()
            batchPopWindow = popupWindow?.popupWindow
            mBatchAdapter = BatchAdapter().apply {
                animationEnable = true//开启动画效果
                // A pick stores the batch name from the year field and requests the scores
                // directly, keeping the current subjects.
                setOnItemClickListener { adapter, view, position ->
                    for (province in mBatchList) {
                        province.check = 0
                    }
                    mBatchList[position].check = 1
                    mBatchAdapter.notifyDataSetChanged()
                    //记录选中的批次
                    batch = mBatchList[position].year
                    //显示选中的批次
                    tv_batch.text = batch
                    //重新请求接口
                    getEnrollScore()
                    batchPopWindow?.dismiss()
                }
            }
            // first throws when batch, for example the placeholder, is not in the list.
            mBatchList.first { it.year == batch }.check = 1
            // Batches are shown two per row.
            recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 2)
            recyclerView?.adapter = mBatchAdapter
            //添加列表数据

            mBatchAdapter.setList(mBatchList)
            /**
             * 显示菜单视图
             */
            batchPopWindow?.showAsDropDown(root_layout)

        }
    }

    //显示科目
    private fun initSubjectPopupWindow() {
        // Builds the subject grid. With two or fewer subjects it works as a single choice that
        // commits on tap; with more it is a multi-select that commits only through the OK button.
        val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_subject, null)
        val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            subjectPopWindow?.dismiss()
        }
        contentView?.setOnClickListener {
            subjectPopWindow?.dismiss()
        }
        contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        subjectPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        var popupWindow = subjectPopupWindowBuilder?.create()
        subjectPopWindow = popupWindow?.popupWindow
        //获取控件
        val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
        // OK replaces subjectList with every checked subject, updates the label and reloads the
        // scores.
        contentView?.findViewById<Button>(R.id.bt_subject_ok)?.setOnClickListener {
            subjectList.clear()
            subjectList.addAll(mSubjectList.filter { it.check == 1 }.map { it.value })
            tv_subject.text = mSubjectList.filter { it.check == 1 }.joinToString("、") { it.name }
            subjectPopWindow?.dismiss()
            getEnrollScore()
        }
        //初始化科目适配器
        mSubjectAdapter = SubjectAdapter().apply {
            // Tapping a subject in single-choice mode commits it at once and closes the popup; in
            // multi-select mode it only toggles the item's check.
            animationEnable = true//开启动画效果
            setOnItemClickListener { adapter, view, position ->
                val size = mSubjectList.size
                // Single-choice mode applies when the server offers at most two subjects.
                if (size <= 2) { //这是个单选框
                    for (province in mSubjectList) {
                        province.check = 0
                    }
                    mSubjectList[position].check = 1
                    mSubjectAdapter.notifyDataSetChanged()
                    //记录选中的科目
                    subjectList.clear()
                    // Reads the value and name from the adapter's data at the tapped position.
                    subjectList.add(mSubjectAdapter.data[position].value)
                    //显示选中的科目
                    tv_subject.text = mSubjectAdapter.data[position].name
                    //重新请求接口
                    getEnrollScore()
                    subjectPopWindow?.dismiss()
                } else { //多选框
                    // A fourth subject cannot be added: tapping an unchecked item while three are
                    // checked shows a toast, while checked items can still be unchecked.
                    if (mSubjectList[position].check == 0 && mSubjectList.filter { it.check == 1 }.size >= 3) {
                        Toasty.normal(context, "只能选择3个科目").show()
                    } else {
                        if (mSubjectList[position].check == 1) {
                            mSubjectList[position].check = 0
                        } else {
                            mSubjectList[position].check = 1
                        }
                        mSubjectAdapter.notifyDataSetChanged()
                        // OK is enabled, at full opacity, only while exactly three subjects are
                        // checked.
                        if (mSubjectList.filter { it.check == 1 }.size == 3) {
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1f
                        } else {
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
                        }
                    }
                }
            }
        }
        // Two columns by default, three when there are more than two subjects.
        recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 2)
        if (mSubjectList.size > 2) {
            recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 3)
        }
        recyclerView?.adapter = mSubjectAdapter
        // The OK button is shown only in multi-select mode, that is, with more than two subjects.
        contentView?.findViewById<Button>(R.id.bt_subject_ok)?.visibility = View.GONE
        if (mSubjectList.size > 2) {
            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.visibility = View.VISIBLE
        }
        // The starting OK state follows the committed subjectList: enabled only with exactly three
        // subjects.
        if (subjectList.size == 3) {
            subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1f
        } else {
            subjectPopWindow?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
        }
        //添加列表数据
        mSubjectAdapter.setList(mSubjectList)
        /**
         * 显示菜单视图
         */
        subjectPopWindow?.showAsDropDown(root_layout)
    }


    /**
     * Loads the second list's province grid once; a null list leaves its button inactive.
     */
    fun initProvince2() {
        RetrofitService.apiService.selectProvince()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (_, _, data) ->
                if (data != null) {
                    mProvinceList2 = data
                    isNeedInitProvincePopupWindow2 = true
                }
            }, { })
    }

    /**
     * Second-list counterpart of initYear: chooses year2 using the same rule and continues with
     * initBatch2.
     */
    fun initYear2() {
        RetrofitService.apiService.selectProvinceYear(provinceId2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (_, _, data) -> // 根据省份id获取年份
                if (data == null) return@subscribe
                //如果用户的年份在列表中  使用用户年份
                year2 = if (data.find { it == studentYear && provinceId2 == studentProvinceId } != null) {
                    studentYear
                } else { //用户没有输入省份和年份  使用数据返回列表第一个
                    data[0]
                }
                tv_year2.text = "$year2"//拼接年份
                mYearList2.clear()
                mYearList2.addAll(data.map { Year(it.toString(), 0) })
                // Here the flag is set before the batch lookup starts; the lookup is asynchronous,
                // so the order has no effect.
                isNeedInitYearPopupWindow2 = true
                initBatch2()
            }, { })
    }

    /**
     * Second-list counterpart of initBatch; a year2 of 0 stops the chain with a toast.
     */
    fun initBatch2() {
        if (year2 == 0) {
            Toasty.normal(this@EnrollSpecialityScoreActivity, "请选择年份").show()
        } else {
            // 根据年份获取批次
            RetrofitService.apiService.selectBatchList(provinceId2, year2!!, universityName ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<Batch>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<Batch>) {
                        val data = t.data
                        // The student batch applies only when the server lists it and provinceId2
                        // is the student's province.
                        val flag: Boolean = t.data.batchList.find { it == studentBatch && provinceId2 == studentProvinceId } != null
                        //如果用户输入的省份和年份  使用用户输入值
                        batch2 = defaultBatch
                        if (flag) {
                            batch2 = studentBatch
                        } else {
                            if (t.data.batchList.size > 0) {
                                //用户在修改省份  则将数据返回的列表第一个作为批次
                                batch2 = t.data.batchList[0]
                            }
                        }
                        // Stores the batch names in the year field of Year objects and then moves
                        // on to the subject lookup.
                        tv_batch2.text = batch2
                        mBatchList2.clear()
                        mBatchList2.addAll(data.batchList.map { Year(it, 0) })
                        isNeedInitBatchPopupWindow2 = true
                        initSubject2()
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        }
    }

    /**
     * Last step of the second chain: chooses subjectList2 by the same rule as initSubject, then
     * calls getSpecialityScore.
     */
    fun initSubject2() {
        RetrofitService.apiService.selectSubjectList(provinceId2, year2!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Subject2>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<Subject2>) {
                    mSubjectList2.clear()
                    mSubjectList2.addAll(t.data.subjecList.map { SubjectDetail(it.name, it.value, 0) })
                    //用户的科目在列表中  使用用户科目，否则使用列表第一个科目
                    subjectList2.clear()
                    // Keeps all of the student's subjects when any of them is offered and the
                    // province matches; otherwise uses the first server subject.
                    if (provinceId2 == studentProvinceId && mSubjectList2.any { studentSubjectList.contains(it.value) }) {
                        subjectList2.addAll(studentSubjectList)
                    } else if (mSubjectList2.size > 0) {
                        subjectList2.add(mSubjectList2[0].value)
                    }
                    // The label shows only committed values that are in the server list, joined
                    // with "、".
                    tv_subject2.text = mSubjectList2.filter { subjectList2.contains(it.value) }.joinToString("、") { it.name }
                    getSpecialityScore()
                    isNeedInitSubjectPopupWindow2 = true
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    //显示省份列表
    private fun initProvincePopupWindow2() {
        // Second-list province popup; a pick sets provinceId2 and restarts its chain through
        // initYear2.
        val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_province_layout, null)
        val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            provincePopWindow2?.dismiss()
        }
        contentView?.setOnClickListener {
            provincePopWindow2?.dismiss()
        }
        // The clickable panel keeps taps inside it from dismissing the popup.
        contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
        mProvinceAdapter2 = ProvinceAdapter().apply {
            animationEnable = true//开启动画效果
            setOnItemClickListener { adapter, view, position ->
                for (province in mProvinceList2) {
                    province.check = 0
                }
                mProvinceList2[position].check = 1
                mProvinceAdapter2.notifyDataSetChanged()

                //显示选中的省份
                tv_province2.text = mProvinceList2[position].regionName
                // Stored before initYear2, which sends provinceId2.
                provinceId2 = mProvinceList2[position].id
                //获取年份
                initYear2()
                provincePopWindow2?.dismiss()
            }
        }
        // first throws when provinceId2 is not among the loaded provinces.
        mProvinceList2.first { it.id == provinceId2 }.check = 1
        recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 3)
        recyclerView?.adapter = mProvinceAdapter2
        mProvinceAdapter2.setList(mProvinceList2)
        provincePopupWindowBuilder2 = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener(PopupWindow.OnDismissListener { println("关闭了") })
        var popupWindow = provincePopupWindowBuilder2?.create()
        provincePopWindow2 = popupWindow?.popupWindow
        /**
         * 显示菜单视图
         */
        provincePopWindow2?.showAsDropDown(root_layout)
    }

    //显示年份列表
    private fun initYearPopupWindow2() {
        // Second-list year popup; a pick sets year2 and refreshes its batch, subjects and scores.
        val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_year, null)
        val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            yearPopWindow2?.dismiss()
        }
        contentView?.setOnClickListener {
            yearPopWindow2?.dismiss()
        }
        contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        yearPopupWindowBuilder2 = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        var popupWindow = yearPopupWindowBuilder2?.create()
        yearPopWindow2 = popupWindow?.popupWindow
        //获取控件
        val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
        mYearAdapter2 = YearAdapter().apply {
            animationEnable = true//开启动画效果
            setOnItemClickListener { adapter, view, position ->
                for (province in mYearList2) {
                    province.check = 0
                }
                mYearList2[position].check = 1
                mYearAdapter2.notifyDataSetChanged()
                //记录选中的年份
                year2 = mYearList2[position].year.toInt()
                //显示选中的年份
                tv_year2.text = "$year2"
                //获取批次
                initBatch2()
                yearPopWindow2?.dismiss()
            }
        }
        // Matches year2 as text, for example 2022 against "2022"; first throws if no item matches.
        mYearList2.first { it.year == "$year2" }.check = 1
        recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 3)
        recyclerView?.adapter = mYearAdapter2
        //添加列表数据
        mYearAdapter2.setList(mYearList2)

        /**
         * 显示菜单视图
         */
        yearPopWindow2?.showAsDropDown(root_layout)
    }

    //显示批次
    private fun initBatchPopupWindow2() {
        // Second-list batch popup, also 90% of screen height; nothing is built when the list is
        // empty.
        if (mBatchList2.size != 0) {
            val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_college_batch, null)
            val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
            //事件监听
            val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
            iv_pop_close?.setOnClickListener {
                batchPopWindow2?.dismiss()
            }
            contentView?.setOnClickListener {
                batchPopWindow2?.dismiss()
            }
            contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
            }
            batchPopupWindowBuilder2 = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, (DipPxUtil.getPhoneHeightPixels(this@EnrollSpecialityScoreActivity) * 0.9).toInt())
                .setAnimationStyle(R.style.pop_animation)
            var popupWindow = batchPopupWindowBuilder2?.create()
            batchPopWindow2 = popupWindow?.popupWindow
            mBatchAdapter2 = BatchAdapter().apply {
                animationEnable = true//开启动画效果
                // A pick stores the batch name in batch2 and requests the speciality scores with
                // the current subjects.
                setOnItemClickListener { adapter, view, position ->
                    for (province in mBatchList2) {
                        province.check = 0
                    }
                    mBatchList2[position].check = 1
                    mBatchAdapter2.notifyDataSetChanged()
                    //记录选中的批次
                    batch2 = mBatchList2[position].year
                    //显示选中的批次
                    tv_batch2.text = batch2
                    //重新请求接口
                    getSpecialityScore()
                    batchPopWindow2?.dismiss()
                }
            }
            // first throws when batch2 is not in mBatchList2.
            mBatchList2.first { it.year == batch2 }.check = 1
            recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 2)
            recyclerView?.adapter = mBatchAdapter2
            //添加列表数据
            mBatchAdapter2.setList(mBatchList2)
            /**
             * 显示菜单视图
             */
            batchPopWindow2?.showAsDropDown(root_layout)

        }
    }

    //显示科目
    private fun initSubjectPopupWindow2() {
        // Second-list subject popup, using the same single-choice and three-subject multi-select
        // rules as initSubjectPopupWindow.
        val contentView = View.inflate(this@EnrollSpecialityScoreActivity, R.layout.pop_subject, null)
        val iv_pop_close: ImageView? = contentView?.findViewById(R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            subjectPopWindow2?.dismiss()
        }
        contentView?.setOnClickListener {
            subjectPopWindow2?.dismiss()
        }
        contentView?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {
        }
        subjectPopupWindowBuilder2 = CommonPopupWindow.PopupWindowBuilder(this@EnrollSpecialityScoreActivity)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        var popupWindow = subjectPopupWindowBuilder2?.create()
        subjectPopWindow2 = popupWindow?.popupWindow
        //获取控件
        val recyclerView: RecyclerView? = contentView?.findViewById(R.id.recycler_pop)
        // Commits the checked subjects to subjectList2 and reloads the speciality scores.
        contentView?.findViewById<Button>(R.id.bt_subject_ok)?.setOnClickListener {
            subjectList2.clear()
            subjectList2.addAll(mSubjectList2.filter { it.check == 1 }.map { it.value })
            tv_subject2.text = mSubjectList2.filter { it.check == 1 }.joinToString("、") { it.name }
            subjectPopWindow2?.dismiss()
            getSpecialityScore()
        }
        //初始化科目适配器
        mSubjectAdapter2 = SubjectAdapter().apply {
            animationEnable = true//开启动画效果
            setOnItemClickListener { adapter, view, position ->
                val size = mSubjectList2.size
                // At most two subjects means single choice: the tap commits, reloads and closes
                // the popup.
                if (size <= 2) { //这是个单选框
                    for (province in mSubjectList2) {
                        province.check = 0
                    }
                    mSubjectList2[position].check = 1
                    mSubjectAdapter2.notifyDataSetChanged()
                    //记录选中的科目
                    subjectList2.clear()
                    subjectList2.add(mSubjectAdapter2.data[position].value)
                    //显示选中的科目
                    tv_subject2.text = mSubjectAdapter2.data[position].name
                    //重新请求接口
                    getSpecialityScore()
                    subjectPopWindow2?.dismiss()
                } else { //多选框
                    // The three-subject limit rejects a new check with a toast; unchecking is
                    // still allowed.
                    if (mSubjectList2[position].check == 0 && mSubjectList2.filter { it.check == 1 }.size >= 3) {
                        Toasty.normal(context, "只能选择3个科目").show()
                    } else {
                        if (mSubjectList2[position].check == 1) {
                            mSubjectList2[position].check = 0
                        } else {
                            mSubjectList2[position].check = 1
                        }
                        mSubjectAdapter2.notifyDataSetChanged()
                        if (mSubjectList2.filter { it.check == 1 }.size == 3) {
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1f
                        } else {
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
                            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
                        }
                    }
                }
            }
        }
        // Three columns and a visible OK button only when more than two subjects are offered.
        recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 2)
        if (mSubjectList2.size > 2) {
            recyclerView?.layoutManager = GridLayoutManager(this@EnrollSpecialityScoreActivity, 3)
        }
        recyclerView?.adapter = mSubjectAdapter2
        contentView?.findViewById<Button>(R.id.bt_subject_ok)?.visibility = View.GONE
        if (mSubjectList2.size > 2) {
            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.visibility = View.VISIBLE
        }
        // The starting OK state is enabled only when exactly three subjects are committed in
        // subjectList2.
        if (subjectList2.size == 3) {
            subjectPopWindow2?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = true
            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 1f
        } else {
            subjectPopWindow2?.contentView?.findViewById<Button>(R.id.bt_subject_ok)?.isEnabled = false
            contentView?.findViewById<Button>(R.id.bt_subject_ok)?.alpha = 0.5f
        }
        //添加列表数据
        mSubjectAdapter2.setList(mSubjectList2)
        /**
         * 显示菜单视图
         */
        subjectPopWindow2?.showAsDropDown(root_layout)
    }

}
