package com.melsario.aismart.module.volunteerfill

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.PopBatchAdapter
import com.melsario.aismart.adapter.SchoolFeatureAdapter
import com.melsario.aismart.adapter.SchoolTypeAdapter
import com.melsario.aismart.adapter.SpecialityBottomAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.EduType
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.SchoolFeature
import com.melsario.aismart.bean.SchoolType
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.CreateScheme
import com.melsario.aismart.event.FragmentCreateSuccess
import com.melsario.aismart.event.TabEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.NoScrollViewPager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VolunteerFillActivity : BaseActivity() {
    private var tabIndex = 0
    //1是专科批次 0是普通批次
    private var type = 0
    var titles: List<String> = listOf("?可冲击", "?较稳妥", "?可保底")
    //考生的省份
    var provinceId = 388
    //考的年
    var year: String = "2023"
    //填报批次
    var batch = "--"

    private var paramsMap = mutableMapOf<String, Any>()
    private var selectSchemeDetail: SelectSchemeDetail? = null

    //批次参数
    private var batchNum: String? = ""
    private var schemeName: String? = ""
    //高考得分
    private var gaokaoScore = 0
    //学生排名
    private var studentRank = 0
    private var route = 0

    /**
     * These values live in the companion, so they are shared across instances and survive this
     * activity being recreated.
     */
    companion object {
        var schemeId: String? = ""
        var addVolunteerNumber = 0
        //服务类型
        var serviceType = 0
        private var CURRENT_SIZE = 0
        private var pageNo = 1
        private const val pageSize = 20
    }

    private var universityName: String? = ""
    private var eduType: List<EduType?>? = ArrayList()
    private var schoolFeature: List<SchoolFeature?>? = ArrayList()
    private var schoolType: List<SchoolType> = ArrayList()
    private var leftList: List<ProvinceDetail> = emptyList()
    //专业左侧的导航栏adapter
    private val leftNavigationAdapter by lazy { AiLevelTwoLeftNavAdapter() }
    private var mHotCityList: List<ProvinceDetail>? = ArrayList()
    private var mTwoCityList: List<ProvinceDetail>? = ArrayList()
    private var allList: List<ProvinceDetail>? = ArrayList()
    private var mHotCityAdapter: CityAdapter? = null
    private var mTwoLevelCityAdapter: CityAdapter? = null

    private var map = mutableMapOf<String, Any>()
    private var oneLevelMap = mutableMapOf<String, Any>()

    //专业类别adapter
    private val mTopAdapter1 by lazy { SpecialityBottomAdapter() }
    private val mTopAdapter0 by lazy { SpecialityBottomAdapter() }
    private var topList: List<LevelOne>? = ArrayList()

    //专业类别Id
    private var subjectCategoriesCode = ""

    //左侧adapter
    private var specialityLeftNavigationAdapter: AiLevelTwoLeftNavAdapter? = null
    private var searchSpeName = ""
    private var leftListLevelTwo: MutableList<LevelOne?>? = ArrayList()
    private var cityList: MutableList<String?>? = ArrayList()
    private var eduTypeList: MutableList<String?>? = ArrayList()
    private var schoolFeatureList: MutableList<String?>? = ArrayList()
    private var schoolTypeList: MutableList<String?>? = ArrayList()
    private var tempEduTypeList: MutableList<String?>? = ArrayList()
    private var tempSchoolFeatureList: MutableList<String?>? = ArrayList()
    private var tempSchoolTypeList: MutableList<String?>? = ArrayList()
    private var specialityNameList: MutableList<String?>? = ArrayList()
    private var tempSpecialityNameList: MutableList<String?>? = ArrayList()
    private var tempSpecialityDelNameList: MutableList<String?>? = ArrayList()

    private var popSubjectStr = ""

    private var minScoreStr = ""
    private var maxScoreStr = ""

    private var recycler_tab2: RecyclerView? = null
    private var rvLeft_tab2: RecyclerView? = null
    private var recycleview_top: RecyclerView? = null
    private var rvLeftRecycleview: RecyclerView? = null
    private var rvRightRecycleviewCity: RecyclerView? = null
    private var rvRightAdapter: CityRightItemAdapter? = null

    private var changeMinMaxBgLayout: LinearLayout? = null
    private var choseCount = 0
    private var cityCount = 0
    private var cityPopWindow: CommonPopupWindow? = null
    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var collegeTypePopWindow: CommonPopupWindow? = null
    private var collegeTypePopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var createBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var createFenBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var createMinMaxPop: PopupWindow? = null
    private var createPop: PopupWindow? = null
    private var isCityConfirm = false
    var isUnversityConfirm = false
    private var mBottomSpecialityAdapter: SpecialityBottomAdapter? = null
    private var mSchoolFeatureAdapter: SchoolFeatureAdapter? = null
    private var mSchoolTypeAdapter: SchoolTypeAdapter? = null
    private var mSpecialityAdapter: SpecialitySelectAdapter? = null
    private var specialityPopWindow: CommonPopupWindow? = null
    private var specialityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var tvChoseCount: TextView? = null
    private var tvSelectCount: TextView? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: TabEvent) {
        // Index 1 and 2 select the second and third pages; any other value falls back to the first
        // page.
        if (event.index == 1) {
            findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.color_254FEF))
            findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.black))
            findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(R.drawable.icon_fill_tab_bg)
            findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(0)
            // The page, the text colours and the backgrounds are switched together so the
            // highlighted label always matches the visible page.
            findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(1)
            tabIndex = 1
        } else if (event.index == 2) {
            findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.color_57BC9E))
            findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.black))
            findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(R.drawable.icon_fill_tab_bg)
            findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(0)
            findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(2)
            tabIndex = 2
        } else {
            findViewById<NoScrollViewPager>(R.id.college_viewpager_zhiyuan).setCurrentItem(0)
            findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.color_C01444))
            findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.black))
            findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(R.drawable.icon_fill_tab_bg)
            findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        // Only event type 10 closes this screen; other types are ignored here.
        if (event.type == 10) {
            this@VolunteerFillActivity.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CreateScheme) {
        addVolunteerNumber = 0
        createTable()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: FragmentCreateSuccess) {
        schemeId = event.getSchemeId()
        addVolunteerNumber = 0
        selectSchemeDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AddVolunteerEvent) {
        // The event's count is shown until selectSchemeDetail finishes, and then it is replaced by
        // the server-side count.
        schemeId = event.schemeId
        addVolunteerNumber = event.number
        selectSchemeDetail()
        selectCWB()
    }

    fun selectSchemeDetail() {
        // With no scheme id, the detail request is skipped.
        val currentSchemeId = schemeId ?: return
        RetrofitService.getApiService().selectSchemeDetail(currentSchemeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseBean<SelectSchemeDetail?>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(detailBaseBean: BaseBean<SelectSchemeDetail?>) {
                        // Only status 1 updates the screen; any other status, and any network
                        // error, leaves the previous values in place.
                        if (detailBaseBean.status == 1) {
                            selectSchemeDetail = detailBaseBean.data
                            findViewById<TextView>(R.id.tv_year1Score).setText(selectSchemeDetail?.gaokaoScore.toString())
                            findViewById<TextView>(R.id.tv_studentRank).setText(selectSchemeDetail?.studentRank.toString())
                            // A missing batchNum falls back to "--", the same placeholder the
                            // field starts with.
                            batch = selectSchemeDetail?.batchNum ?: "--"
                            // The batch label decides the batch type: any name containing "专科"
                            // selects type 1, anything else selects type 0.
                            if ((batch.contains("专科"))) {
                                setType(1)
                            } else {
                                setType(0)
                            }
                            addVolunteerNumber = 0
                            // Service types 0 and 2 count one entry per university; type 1 counts
                            // every speciality across all universities.
                            if (serviceType == 0 || serviceType == 2) {
                                if (selectSchemeDetail?.schemeDetailUniversityVoList == null) {
                                    addVolunteerNumber = 0
                                } else {
                                    addVolunteerNumber =
                                            selectSchemeDetail?.schemeDetailUniversityVoList!!.size
                                }
                            } else if (serviceType == 1) {
                                if (selectSchemeDetail?.schemeDetailUniversityVoList == null) {
                                    addVolunteerNumber = 0
                                } else {
                                    // A university whose speciality list is null resets the
                                    // running total to 0, so later universities are counted from 0
                                    // again.
                                    selectSchemeDetail?.schemeDetailUniversityVoList?.let {
                                        for (universityVo in it) {
                                            if (universityVo.getSpecialityList() != null) {
                                                addVolunteerNumber += universityVo.getSpecialityList().size
                                            } else {
                                                addVolunteerNumber = 0
                                            }
                                        }
                                    }
                                }
                            }
                            findViewById<TextView>(R.id.tv_new_table).setText("我的志愿表(" + addVolunteerNumber + ")")
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    private var batchPopWindow: PopupWindow? = null
    private var batchPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private lateinit var mBatchAdapter: PopBatchAdapter
    var mBatchList: List<CustomerBatch>? = null
    private var mDcustomer: Dcustomer? = null

    fun initBatchPopupWindow() {
        // The popup and its adapter are built only once; later calls reuse them, so changes to
        // mBatchList after the first build are not shown here.
        if (batchPopWindow == null) {
            val tempView = View.inflate(
                    this@VolunteerFillActivity, R.layout.pop_fill_batch, null
            )
            val imgClose = tempView?.findViewById<ImageView?>(com.melsario.aismart.R.id.iv_pop_close)
            imgClose?.setOnClickListener { v: View? ->

                if (batchPopWindow?.isShowing() == true) {
                    batchPopWindow?.dismiss()
                }
            }
            var tvConfirm = tempView?.findViewById<TextView?>(R.id.tv_confirm)
            tvConfirm?.alpha = 0.5f
            // Confirm throws if no item has been tapped, because getSelectBatch() is asserted
            // non-null even while the button is dimmed.
            tvConfirm?.setOnClickListener { v: View? ->
                batchPopWindow?.dismiss()
                batchNum = mBatchAdapter.getSelectBatch()!!.value
                schemeName = mBatchAdapter.getSelectBatch()!!.schemeName

                // A new batch invalidates every filter, so all chosen and pending filter lists and
                // the score range are reset before reloading from the first page.
                universityName = ""
                eduTypeList!!.clear()
                schoolFeatureList!!.clear()
                schoolTypeList!!.clear()
                tempEduTypeList!!.clear()
                tempSchoolFeatureList!!.clear()
                tempSchoolTypeList!!.clear()
                specialityNameList!!.clear()
                tempSpecialityNameList!!.clear()
                tempSpecialityDelNameList!!.clear()
                minScoreStr = ""
                maxScoreStr = ""
                // CURRENT_SIZE and pageNo are companion fields, so this reset is shared by every
                // instance of the activity.
                CURRENT_SIZE = 50
                pageNo = 1
                selectCWB()
            }
            tempView?.findViewById<TextView>(R.id.tv_fill_batch)?.setText("请选择填报批次")
            // A tap on the popup background hides the soft keyboard, but only when a focused view
            // with a window token exists.
            tempView?.setOnClickListener { v: View? ->
                //点击外部收起键盘
                val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive && this@VolunteerFillActivity.currentFocus != null) {
                    if (this@VolunteerFillActivity.currentFocus?.windowToken != null) {
                        imm.hideSoftInputFromWindow(
                                this@VolunteerFillActivity.currentFocus?.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
            }
            // This empty listener consumes taps on the content area so they do not reach the
            // background handler above.
            tempView?.findViewById<LinearLayout?>(com.melsario.aismart.R.id.ll_chose)
                    ?.setOnClickListener { v: View? -> }

            val builder = CommonPopupWindow.PopupWindowBuilder(this@VolunteerFillActivity)
            builder.setView(tempView)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .enableBackgroundDark(true)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.pop_animation)
            batchPopupWindowBuilder = builder
            batchPopWindow = builder.create()?.popupWindow
            val recyclerPop = tempView?.findViewById<RecyclerView?>(R.id.recycler_pop)
            val adapterPop = PopBatchAdapter()
            adapterPop.animationEnable = true
            // Exactly one batch ends up with check = 1 after a tap; the confirm button only
            // becomes fully opaque once something has been picked.
            adapterPop.setOnItemClickListener { adapter, view, position ->
                for (i in mBatchList!!.indices) {
                    if (i == position) {
                        mBatchList!![i].check = 1
                    } else {
                        mBatchList!![i].check = 0
                    }
                    tvConfirm?.alpha = 1f
                }
                // The adapter keeps its own selected item, separate from the check flags, and the
                // confirm handler reads that selection.
                mBatchAdapter.setSelectBatch(mBatchList!![position])
                adapter.notifyDataSetChanged()
            }
            mBatchAdapter = adapterPop
            recyclerPop?.layoutManager = GridLayoutManager(this@VolunteerFillActivity, 2)
            recyclerPop?.adapter = adapterPop
            // The not-null assertion means the layout must contain recycler_pop, and mBatchList
            // must be set before the first call, or this throws.
            val params = recyclerPop!!.layoutParams
            // 每行两个批次，高度最多 500dp
            val size = ((mBatchList!!.size / 2.0f) + 1) * 85
            params.height = DipPxUtil.dip2px(this@VolunteerFillActivity, if (size > 500F) 500F else size)
            recyclerPop.layoutParams = params
            // Preselects the batch whose name matches the current batch text; when batch is still
            // "--" nothing is checked.
            for (i in mBatchList!!.indices) {
                val bean = mBatchList!![i]
                if ((bean.name == batch)) {
                    bean.check = 1
                }
            }
            adapterPop.setList(mBatchList)
        } else {
            // On later calls the builder is asked to create again at full-screen size, but
            // batchPopWindow keeps the window from the first build.
            if (batchPopupWindowBuilder != null) {
                batchPopupWindowBuilder!!.size(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )?.create()
            }
        }
        batchPopWindow?.showAsDropDown(
                findViewById<RelativeLayout>(R.id.rl_root_zhiyuan)
        )
    }

}
