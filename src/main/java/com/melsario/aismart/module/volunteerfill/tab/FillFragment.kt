/*
 * Shows one tab of the volunteer-filling list and lets the user add rows to the current scheme or
 * remove them. Rows arrive from the presenter in pages of 20. selfFillSelectList builds map and
 * paramsMap from the batch, search word, score range and filter lists, and
 * selfFillSelectListSuccess picks the adapter by the first row's serviceType: 0 and 2 share one
 * adapter, and 1 uses another. Adds and deletes call the API directly, and their results are
 * spread through EventBus events. Subscribers, this fragment included, often answer with reload,
 * which fetches every loaded row again in one page and then restores the scroll position. A
 * university row opens a popup of its specialities, whose adapter and header views are kept in
 * fields so later events can refresh them. With no scheme id, a tap first opens the create-scheme
 * sheet, and the pending row is added once creation succeeds.
 */
package com.melsario.aismart.module.volunteerfill.tab

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ZhiYuanFillAdapterType0
import com.melsario.aismart.adapter.ZhiYuanFillAdapterType1
import com.melsario.aismart.adapter.ZhiYuanFillPopAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.SelfFill
import com.melsario.aismart.bean.SelfFillVO
import com.melsario.aismart.bean.SpecialityInfo
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.BatchEvent
import com.melsario.aismart.event.CreateScheme
import com.melsario.aismart.event.CreateSchemeSuccess
import com.melsario.aismart.event.FillSearchEvent
import com.melsario.aismart.event.FragmentCreateSuccess
import com.melsario.aismart.event.MinMaxFenEvent
import com.melsario.aismart.event.PopCreateScheme
import com.melsario.aismart.event.ReloadEvent
import com.melsario.aismart.event.SetPopCount
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.event.TabEvent
import com.melsario.aismart.event.UniversityAddVolunteer
import com.melsario.aismart.event.UniversityName
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.volunteerfill.FillContract
import com.melsario.aismart.module.volunteerfill.FillPresenter
import com.melsario.aismart.module.volunteerfill.FillSpecialityDetailActivity
import com.melsario.aismart.module.volunteerfill.FillUniversityDetailActivity
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.GsonUtil.toJsonObject
import com.melsario.aismart.utils.GsonUtil.toMyJson
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_blank.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val ARG_PARAM = "tab"
private const val ARG_PARAM2 = "batchNum"

class FillFragment : BaseMvpFragment<FillContract.View, FillContract.Presenter>(), FillContract.View
        , SwipeRefreshLayout.OnRefreshListener
        , OnLoadMoreListener {


    /**
     * 弹出窗口的builder
     */
    var createBuild: CommonPopupWindow.PopupWindowBuilder? = null

    /**
     * 弹出窗口
     */
    var createPop: PopupWindow? = null
    // lateinit: it is set only when initBatchPopupWindow builds a popup, so event handlers and
    // observers that use it must run after a popup has been opened at least once.
    internal lateinit var mPopSpecialityAdapter: ZhiYuanFillPopAdapter
    // The builder and window of the speciality popup are replaced each time initBatchPopupWindow
    // runs.
    private var specialityListPopBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private var specialityListPop: PopupWindow? = null

    /**
     * 阶梯报考的适配器
     */
    internal var serviceType1Adapter: ZhiYuanFillAdapterType1? = null


    /**
     * 冲稳保的适配器
     */
    private var serviceType0Adapter: ZhiYuanFillAdapterType0? = null

    // The university row whose speciality popup was last requested; the add and remove event
    // handlers reuse its codes to fetch the popup list again.
    var popDetail: SelfFillVO? = null

    // view 弹窗里面的表格
    private var tv_new_table_pop: TextView? = null
    // Header views of the latest popup. selectSchemeDetail writes score and rank into them when
    // its answer arrives; they stay null until a popup is built.
    private var tv_year1Score_pop_text: TextView? = null
    private var tv_studentRank_pop_text: TextView? = null

    // object
    private var selectSchemeDetail: SelectSchemeDetail? = null
    // Customer profile read from preferences in initData; only the first element of the stored
    // array is kept.
    private var mDcustomer: Dcustomer? = null
    // Tab number counted from 1, as initEmptyView's minus 1 shows. It is sent as the tab parameter
    // and compared with the tab in incoming events, so each instance reacts only to its own tab.
    internal var currentTab: Int? = 1
    // True from reload until its answer arrives. It blocks popup taps and tells
    // selfFillSelectListSuccess to restore the scroll position.
    private var isRload = false

    // Copy of the rows shown for service types 0 and 2; type 1 rows are not kept here.
    var mSelfFillVO: MutableList<SelfFillVO> = mutableListOf()

    var code = ""

    /**
     * 批次
     */
    var batchNum = "本科批"

    var tableName: String = ""

    // Search word from UniversityName events; BatchEvent clears it.
    var universityName: String = ""

    // Score range texts from MinMaxFenEvent, sent as minScore and maxScore; BatchEvent clears
    // both.
    var minScoreStr = ""
    var maxScoreStr = ""

    var level: String = ""

    // map is the request body and paramsMap is nested in it under params. Both are reused for
    // every request, so a key stays until it is overwritten.
    var map = mutableMapOf<String, Any>()
    var paramsMap = mutableMapOf<String, Any?>()

    // 地域
    var cityList = mutableListOf<String>()

    // 办学性质
    var eduTypeList = mutableListOf<String>()

    var schoolFeatureList = mutableListOf<String>()

    // 院校类型
    var schoolTypeList = mutableListOf<String>()

    // The five filter lists are replaced whole by FillSearchEvent and sent without duplicates.
    var specialityList = mutableListOf<String>()


    // Rows per normal page; onLoadMore also compares the size of the last answer against it.
    private val pageSize = 20
    private var pageNo = 1
    // Scroll position and top offset saved by reload and restored once its answer arrives; both
    // are -1 until then.
    private var firstVisibleItemPosition = -1
    private var offset = -1

    // Default name built in createTable; a typed name replaces it when not blank.
    var schemeName = ""
    // Body for insertScheme; its four keys are overwritten on each call.
    var createSchemeMap = mutableMapOf<String, Any>()

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_blank
    }


    override fun createPresenter(): FillContract.Presenter {
        return FillPresenter()
    }


    override fun useEventBus(): Boolean {
        return true
    }

    // Reads back the tab and batch that newInstance put in the arguments; without arguments the
    // field defaults stay.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            currentTab = it.getInt("tab")
            batchNum = it.getString("batchNum").toString()
        }


    }

    override fun initView(view: View) {
        // Clears any saved scroll position and the reload flag, and announces that no reload is
        // running, before the views and adapters are set up.
        firstVisibleItemPosition = -1
        offset = -1
        isRload = false
        EventBus.getDefault().post(ReloadEvent(isRload))
        super.initView(view)
        initSwipeRefreshLayout()
        initEmptyView()
        /////////////////////////////////////// 阶梯
        ZhiYuanFillAdapterType1().apply {
            animationEnable = false
            loadMoreModule.setOnLoadMoreListener(this@FillFragment)
            serviceType1Adapter = this
            setOnItemClickListener() { adapter, view, position ->
                if (swipe_refresh.isRefreshing) return@setOnItemClickListener
                // Taps are ignored while the refresh spinner shows, because reload clears the
                // adapter data and a position could point past it. Otherwise the speciality detail
                // opens with the row as JSON plus batch, tab, row position, serviceType 0 and the
                // scheme id.
                val intent = Intent(activity, FillSpecialityDetailActivity::class.java)
                intent.putExtra("detail", serviceType1Adapter?.data?.get(position)?.toMyJson())
                intent.putExtra("batchNum", batchNum)
                intent.putExtra("currentTab", currentTab)
                intent.putExtra("spPostion", position)
                intent.putExtra("serviceType", 0)
                intent.putExtra("schemeId", VolunteerFillActivity.schemeId)
                startActivity(intent)
            }
            // The tapped row is kept in tempAddObject so that CreateSchemeSuccess can add it once
            // a scheme exists.
            setOnItemChildClickListener() { adapter, view, position ->

                tempAddObject = serviceType1Adapter?.data?.get(position)
                // A tap on the score area only shows the AI note when aiFlag is set and does
                // nothing otherwise; other child views go on to add or remove.
                if (tempAddObject?.aiFlag == true && view.id == R.id.ll_fenShu_bg) {
                    Toasty.normal(activity!!, "AI分数为通过大数据分析得出，仅供参考！").show()
                    return@setOnItemChildClickListener
                }
                if (view.id == R.id.ll_fenShu_bg) return@setOnItemChildClickListener


                val schemeId = VolunteerFillActivity.schemeId
                // No scheme yet: ask for one to be created. tempAddObject stays set for
                // CreateSchemeSuccess.
                if (schemeId == "") {
                    EventBus.getDefault().post(CreateScheme(""))
                    return@setOnItemChildClickListener
                }

                // The tapped row already belongs to the scheme, so this removes it. Otherwise it
                // is added. Either result reloads the row and the counts.
                if (serviceType1Adapter?.data?.get(position)?.schemeCheck!!) {
                    var deleteList: MutableList<String> = mutableListOf()
                    // The delete uses the row's schemeSpecialityId; the !! throws if the row has
                    // none.
                    deleteList.add(serviceType1Adapter?.data?.get(position)!!.schemeSpecialityId)
                    RetrofitService.apiService.deleteVolunteer(deleteList).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<String>?> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: BaseBean<String>) {
                                    // The answer is handed to ServiceType1AddObserver, which posts
                                    // the events and redraws the type 1 list; the same happens
                                    // after an add.
                                    ServiceType1AddObserver(this@FillFragment).onNext(t)
                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }
                            })
                } else {
                    // Add body built from the row. A null batchNum is sent as an empty string, and
                    // specialtyRemark is sent only when remark is set.
                    var params = mutableMapOf<String, Any>()
                    params.put("batchNum", serviceType1Adapter?.data?.get(position)!!.batchNum ?: "")
                    params.put("schemeId", VolunteerFillActivity.schemeId.toString())
                    params.put("serviceType", serviceType1Adapter?.data?.get(position)!!.serviceType)
                    params.put("specialityCode", serviceType1Adapter?.data?.get(position)!!.specialityCode)
                    params.put("specialityName", serviceType1Adapter?.data?.get(position)!!.specialityName)
                    if (serviceType1Adapter?.data?.get(position)!!.remark != null)
                        params.put("specialtyRemark", serviceType1Adapter?.data?.get(position)!!.remark ?: "")
                    params.put("subjectType", serviceType1Adapter?.data?.get(position)!!.subjectType)
                    params.put("universityCode", serviceType1Adapter?.data?.get(position)!!.universityCode)
                    params.put("universityName", serviceType1Adapter?.data?.get(position)!!.universityName)


                    RetrofitService.apiService.addVolunteer(params).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<String>?> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: BaseBean<String>) {
                                    ServiceType1AddObserver(this@FillFragment).onNext(t)
                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }
                            })
                }


            }
        }

        //////////////////////////////////////////////////////////// 冲稳保
        ZhiYuanFillAdapterType0().apply {
            // Adapter for service types 0 and 2: its rows are universities, and a child tap loads
            // that university's specialities into the popup.
            animationEnable = false
            loadMoreModule.setOnLoadMoreListener(this@FillFragment)
            serviceType0Adapter = this
            // As in the type 1 list, taps wait until the refresh ends. A row tap opens the
            // university detail with from set to 0, the row position, the tab, the scheme id and
            // the row as JSON.
            setOnItemClickListener() { adapter, view, position ->
                if (swipe_refresh.isRefreshing) return@setOnItemClickListener
                val intent = Intent(activity, FillUniversityDetailActivity::class.java)
                intent.putExtra("batchNum", batchNum)
                intent.putExtra("from", "0")
                intent.putExtra("universityViewVoPostion", position)
                intent.putExtra("tab", currentTab)
                intent.putExtra("schemeId", VolunteerFillActivity.schemeId)
                intent.putExtra("detail", serviceType0Adapter?.data?.get(position)?.toMyJson())

                startActivity(intent);
            }
            // The tapped university is kept in popDetail so the add and remove handlers can fetch
            // its speciality list again.
            setOnItemChildClickListener() { adapter, view, position ->

                popDetail = serviceType0Adapter?.data?.get(position)
                if (popDetail?.aiFlag == true && view.id == R.id.ll_fenShu_bg) {
                    Toasty.normal(activity!!, "AI分数为通过大数据分析得出，仅供参考！").show()
                    return@setOnItemChildClickListener
                }
                if (view.id == R.id.ll_fenShu_bg) return@setOnItemChildClickListener

                // Speciality query for the tapped university in the current batch and scheme.
                var params = mutableMapOf<String, Any>()

                params.put("subjectType", popDetail!!.subjectType)
                params.put("universityCode", popDetail!!.universityCode)
                params.put("universityName", popDetail!!.universityName)
                params.put("batchNum", batchNum)
                params.put("schemeId", VolunteerFillActivity.schemeId.toString())

                RetrofitService.apiService.getSpecialityInfo(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseBean<List<SpecialityInfo>>> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: BaseBean<List<SpecialityInfo>>) {
                                // Stored before the popup is built because initBatchPopupWindow
                                // fills its adapter from mSpecialityList.
                                mSpecialityList = t.data
                                initBatchPopupWindow(position, serviceType0Adapter!!.data[position].universityName)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }
                        })


            }
        }

        // Setting a listener makes the empty view clickable, so taps on it are consumed here.
        empty_view.setOnClickListener() {
        }
    }


    // Starts from page 1, loads the customer profile and requests the first page.
    override fun initData() {
        super.initData()
        pageNo = 1

        mDcustomer = SpUtil.getString("dcustomer", "").toJsonObject<Dcustomer>()[0]

        selfFillSelectList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: BatchEvent) {
        // A batch change clears the search word and the score range, resets paging and refreshes the list.
        batchNum = event.batchNum ?: ""
        universityName = ""
        minScoreStr = ""
        maxScoreStr = ""
        // onRefresh turns the spinner on, sets pageNo to 1 and requests again with the cleared
        // filters.
        onRefresh()
    }

    // Specialities of the university in the popup. It is set before initBatchPopupWindow and on
    // each refetch, then handed to mPopSpecialityAdapter.
    internal var mSpecialityList: List<SpecialityInfo>? = null


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: SpecialityAddVolunteer) {
        // Every instance rewrites its popup title with the shared count, whatever tab the event
        // names.
        tv_new_table_pop?.text = "我的志愿表(" + VolunteerFillActivity.addVolunteerNumber + ")"

        // 冲稳保tab和返回的tab相等时，弹窗内的列表也需要刷新
        if (currentTab != null && currentTab == event.currentTab) {
            // reload fetches all rows loaded so far, so each row's schemeCheck is read again from
            // the server.
            reload()
            // popDetail is set only after a child tap in the type 0 or 2 list, and
            // mPopSpecialityAdapter must exist by the time this answer arrives.
            if (popDetail != null) {

                var params = mutableMapOf<String, Any>()

                params.put("subjectType", popDetail!!.subjectType)
                params.put("universityCode", popDetail!!.universityCode)
                params.put("universityName", popDetail!!.universityName)
                params.put("batchNum", batchNum)
                params.put("schemeId", VolunteerFillActivity.schemeId.toString())

                RetrofitService.apiService.getSpecialityInfo(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseBean<List<SpecialityInfo>>> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: BaseBean<List<SpecialityInfo>>) {
                                mSpecialityList = t.data
                                // Updates the open popup's list in place instead of building a new
                                // popup.
                                mPopSpecialityAdapter.setList(mSpecialityList)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }
                        })


            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: UniversityAddVolunteer) {
        // 冲稳保刷新tab和返回的相等时，弹窗内列表也需要刷新
        if (currentTab != null && currentTab == event.tab) {
            reload()
            // Same popup refresh as for SpecialityAddVolunteer, here keyed on event.tab.
            if (popDetail != null) {

                var params = mutableMapOf<String, Any>()

                params.put("subjectType", popDetail!!.subjectType)
                params.put("universityCode", popDetail!!.universityCode)
                params.put("universityName", popDetail!!.universityName)
                params.put("batchNum", batchNum)
                params.put("schemeId", VolunteerFillActivity.schemeId.toString())

                RetrofitService.apiService.getSpecialityInfo(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseBean<List<SpecialityInfo>>> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: BaseBean<List<SpecialityInfo>>) {
                                mSpecialityList = t.data
                                mPopSpecialityAdapter.setList(mSpecialityList)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }
                        })


            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: FillSearchEvent) {
        // A filter change replaces all five lists and starts again at page 1. There is no tab
        // check, so each subscribed instance requests again.
        cityList = event.cityList
        eduTypeList = event.eduTypeList
        schoolFeatureList = event.schoolFeatureList
        schoolTypeList = event.schoolTypeList
        specialityList = event.specialityList
        pageNo = 1

        selfFillSelectList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: UniversityName) {
        // A new search word also restarts at page 1.
        universityName = event.name;
        pageNo = 1

        selfFillSelectList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: MinMaxFenEvent) {
        minScoreStr = event.minScoreStr
        maxScoreStr = event.maxScoreStr
        pageNo = 1

        selfFillSelectList()
    }


    /**
     * 查询方案详情
     */
    fun selectSchemeDetail(isAddVolunteer: Boolean, schemeId: String) {
        // With isAddVolunteer true only the count, header and batch are refreshed; with false the
        // list is also requested afterwards, carrying the scheme's batch.
        RetrofitService.apiService.selectSchemeDetail(schemeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<SelectSchemeDetail>?> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<SelectSchemeDetail>) {
                        // Only status 1 answers are applied; any other status leaves every field
                        // as it was.
                        if (t.status == 1) {
                            selectSchemeDetail = t.data
                            tv_year1Score_pop_text?.text = "分数: " + selectSchemeDetail?.gaokaoScore
                            tv_studentRank_pop_text?.text = "位次: " + selectSchemeDetail?.studentRank

                            // The scheme's batch replaces the current one, or an empty string when
                            // the scheme has none.
                            batchNum = selectSchemeDetail?.batchNum
                                    ?: ""


                            // Types 0 and 2 count one volunteer per university. Other types add up
                            // the specialities under each university, counted again from 0.
                            if (VolunteerFillActivity.serviceType == 0 || VolunteerFillActivity.serviceType == 2) {
                                VolunteerFillActivity.addVolunteerNumber = if (selectSchemeDetail?.schemeDetailUniversityVoList != null)
                                    selectSchemeDetail?.schemeDetailUniversityVoList?.size ?: 0
                                else 0
                            } else {
                                // Example: universities holding 3 and 4 specialities give 7 here,
                                // where types 0 and 2 would give 2.
                                VolunteerFillActivity.addVolunteerNumber = 0
                                selectSchemeDetail?.schemeDetailUniversityVoList?.forEach {
                                    if (it.specialityList == null) VolunteerFillActivity.addVolunteerNumber = 0
                                    else VolunteerFillActivity.addVolunteerNumber += it.specialityList!!.size
                                }
                            }

                            tv_new_table_pop?.text = "我的志愿表(" + VolunteerFillActivity.addVolunteerNumber + ")"
                            if (isAddVolunteer == false) {
                                // Runs last so the list request carries the batch just taken from
                                // the scheme.
                                selfFillSelectList()
                            }
                        }

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })

    }


    // Presenter callback for one list answer. It first hides any loading dialog, such as the one
    // CreateSchemeSuccess shows, and stops the refresh spinner.
    override fun selfFillSelectListSuccess(data: BaseBean<SelfFill>) {
        println("selfFillSelectListSuccess");
        YUtils.hideLoading()
        swipe_refresh.isRefreshing = false


        // Size of this answer, read by onLoadMore to decide whether more pages exist; after reload
        // it is the size of the whole refetch.
        CURRENT_SIZE = data.data.list.size


        // Page 1 replaces the list and picks the adapter from the first row's serviceType, which
        // is also stored on VolunteerFillActivity for reload, onLoadMore and the counters.
        if (pageNo == 1) {
            // An empty first page shows the empty view and keeps whatever adapter was attached.
            if (data.data.list.size > 0) {
                VolunteerFillActivity.serviceType = data.data.list[0].serviceType
                empty_view.visibility = View.GONE
                // 0 and 2 share serviceType0Adapter and mSelfFillVO, and 1 uses
                // serviceType1Adapter; any other value only prints and leaves the old adapter
                // attached.
                when (data.data.list[0].serviceType) {
                    0 -> {
                        mSelfFillVO = data.data.list.toMutableList()
                        recycler_speciality.adapter = serviceType0Adapter
                        serviceType0Adapter?.setList(data.data.list)
                    }
                    1 -> {
                        recycler_speciality.adapter = serviceType1Adapter
                        serviceType1Adapter?.setList(data.data.list)
                    }
                    2 -> {
                        mSelfFillVO = data.data.list.toMutableList()
                        recycler_speciality.adapter = serviceType0Adapter
                        serviceType0Adapter?.setList(data.data.list)
                    }
                    else ->
                        println(data.data.list[0].serviceType.toString())
                }


            } else empty_view.visibility = View.VISIBLE

        } else {
            // Later pages append to the matching adapter and end its load-more spinner; the first
            // row's own serviceType picks the adapter here too.
            if (data.data.list.size > 0) {
                empty_view.visibility = View.GONE

                when (data.data.list[0].serviceType) {
                    0 -> {
                        mSelfFillVO.addAll(data.data.list)
                        serviceType0Adapter?.addData(data.data.list!!)
                        serviceType0Adapter?.loadMoreModule?.loadMoreComplete()
                    }
                    1 -> {
                        serviceType1Adapter?.addData(data.data.list!!)
                        serviceType1Adapter?.loadMoreModule?.loadMoreComplete()
                    }
                    2 -> {
                        mSelfFillVO.addAll(data.data.list)
                        serviceType0Adapter?.addData(data.data.list!!)
                        serviceType0Adapter?.loadMoreModule?.loadMoreComplete()
                    }
                    else ->
                        println(VolunteerFillActivity.serviceType.toString())
                }


            } else {

                // An empty later page means no more rows, so load-more is ended on the adapter of
                // the stored serviceType.
                if (VolunteerFillActivity.serviceType == 0 || VolunteerFillActivity.serviceType == 2)
                    serviceType0Adapter?.loadMoreModule?.loadMoreEnd(true)
                else serviceType1Adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        }

        // After a reload's answer: clear the flag, announce it, then scroll back to the saved row
        // and pixel offset. Example: row 37 with top -120 puts row 37 back 120 px above the list's
        // top edge.
        if (isRload) {
            isRload = false
            EventBus.getDefault().post(ReloadEvent(isRload))
            (recycler_speciality.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(firstVisibleItemPosition, offset)
        }
    }

    // Type 1 row waiting for a scheme. It is set on every child tap in that list and cleared once
    // the add in CreateSchemeSuccess succeeds.
    private var tempAddObject: SelfFillVO? = null

    /**
     * 院校可报专业弹窗
     */
    internal fun initBatchPopupWindow(index: Int, universityName: String) {
        // Each call builds a new popup: a fresh view, header, adapter and window. The previous
        // popup fields are overwritten.
        val view = View.inflate(activity!!, R.layout.pop_fill_speciality_info, null)

        view?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)?.setOnClickListener {
            specialityListPop?.dismiss()
        }

        ///////////////////// 创建表格
        view?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_add_table_un)?.setOnClickListener {
            // With no scheme, this opens the create sheet; otherwise it opens the scheme detail
            // screen.
            if (VolunteerFillActivity.schemeId == "") createTable()
            else {
                val intent = Intent(activity, SchemeDetailActivity::class.java)
                intent.putExtra("schemeId", VolunteerFillActivity.schemeId)
                startActivity(intent)
            }
        }

        /////////////////////////// 志愿表弹窗
        ///////////////////// 志愿表
        tv_new_table_pop = view?.findViewById<TextView>(R.id.tv_new_table_pop)
        // These header views are kept so selectSchemeDetail and the events can update the open
        // popup.
        tv_year1Score_pop_text = view?.findViewById<TextView>(R.id.tv_year1Score_pop)
        tv_studentRank_pop_text = view?.findViewById<TextView>(R.id.tv_studentRank_pop)
        // With a scheme, the title shows the known count at once; selectSchemeDetail then recounts
        // and rewrites the header when its answer comes.
        if (VolunteerFillActivity.schemeId != null && VolunteerFillActivity.schemeId != "") {
            tv_new_table_pop?.text = "我的志愿表(" + VolunteerFillActivity.addVolunteerNumber + ")"
            selectSchemeDetail(true, VolunteerFillActivity.schemeId!!)
        }

        ///////////////////// 院校信息
        view?.findViewById<TextView>(R.id.tv_universityName_pop)?.text = universityName + "-可报专业"
        view?.findViewById<TextView>(R.id.tv_batch_pop)?.text = mDcustomer?.batch ?: ""
        // Written after the profile batch, so the batch label shows batchNum.
        view?.findViewById<TextView>(R.id.tv_batch_pop)?.text = batchNum
        // Scheme data takes precedence over the customer profile. Before any scheme detail has
        // arrived, the profile's subjects, estimated score and rank are shown.
        if (selectSchemeDetail != null) {
            view?.findViewById<TextView>(R.id.tv_year1Score_pop)?.text = "分数: " + selectSchemeDetail?.gaokaoScore
            view?.findViewById<TextView>(R.id.tv_studentRank_pop)?.text = "位次: " + selectSchemeDetail?.studentRank
            // Slashes in the scheme's subject text are removed, so a/b shows as ab.
            view?.findViewById<TextView>(com.melsario.aismart.R.id.tv_subjectType)?.text = "已根据选科“" + selectSchemeDetail?.subjectTypeStr?.replace("/", "") + "”过滤可报专业"
        } else {
            view?.findViewById<TextView>(com.melsario.aismart.R.id.tv_subjectType)?.text = "已根据选科“" + mDcustomer?.subjectTypeShortStr + "”过滤可报专业"
            view?.findViewById<TextView>(R.id.tv_year1Score_pop)?.text = "分数: " + mDcustomer?.estimateScore
            view?.findViewById<TextView>(R.id.tv_studentRank_pop)?.text = "位次: " + mDcustomer?.studentRank
        }

        // Tapping the popup's root view or ll_chose closes it, like the close icon.
        view?.setOnClickListener() {
            specialityListPop?.dismiss()
        }
        view?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)?.setOnClickListener() {
            specialityListPop?.dismiss()
        }
        ////////////////////// 专业列表
        val recyclerPop = view?.findViewById<RecyclerView>(R.id.recycler_pop)

        // 弹窗
        ZhiYuanFillPopAdapter().apply {
            // Popup speciality adapter. Its handlers follow the type 1 list, but they update the
            // tapped row and the header count themselves.
            animationEnable = false
            // The tapped row is kept in mSpecialityInfo so that PopCreateScheme can add it after a
            // scheme is created.
            setOnItemChildClickListener() { adapter, view, position ->

                mSpecialityInfo = mPopSpecialityAdapter.data[position]
                if (mSpecialityInfo?.aiFlag == true && view.id == R.id.ll_fenShu_bg) {
                    Toasty.normal(activity!!, "AI分数为通过大数据分析得出，仅供参考！").show()
                    return@setOnItemChildClickListener
                }
                if (view.id == R.id.ll_fenShu_bg) return@setOnItemChildClickListener
                // Ignored while a reload runs, since the rows and counts are being fetched again.
                if (isRload) return@setOnItemChildClickListener

                val schemeId = VolunteerFillActivity.schemeId
                // With no scheme, the create sheet opens; after creation, PopCreateScheme adds
                // mSpecialityInfo.
                if (schemeId == "") {
                    createTable()
                    return@setOnItemChildClickListener
                }

                // Checked rows are deleted by schemeSpecialityId and others are added; either way
                // the row flag, header count and events are updated locally, without fetching the
                // list again.
                if (mSpecialityInfo?.schemeCheck == true) {
                    var deleteList: MutableList<String> = mutableListOf()
                    deleteList.add(mSpecialityInfo?.schemeSpecialityId!!)
                    RetrofitService.apiService.deleteVolunteer(deleteList).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<String>?> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: BaseBean<String>) {
                                    mSpecialityInfo?.schemeCheck = false
                                    mSpecialityInfo?.schemeSpecialityId = t.data

                                    EventBus.getDefault().post(SpecialityAddVolunteer(currentTab!!, 1, 1, 0))
                                    // addVolunteerNumber itself is not lowered here; the title and
                                    // AddVolunteerEvent carry the count minus one, so 5 shows and
                                    // is posted as 4.
                                    tv_new_table_pop?.text = "我的志愿表(" + (VolunteerFillActivity.addVolunteerNumber - 1) + ")"
                                    EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(), VolunteerFillActivity.addVolunteerNumber - 1))
                                    mPopSpecialityAdapter.notifyDataSetChanged()
                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }
                            })
                } else {
                    var params = mutableMapOf<String, Any>()
                    // The add body is built the same way as in the type 1 list, from the popup
                    // row.
                    params.put("batchNum", mSpecialityInfo!!.batchNum)
                    params.put("schemeId", VolunteerFillActivity.schemeId.toString())
                    params.put("serviceType", mSpecialityInfo!!.serviceType)
                    params.put("specialityCode", mSpecialityInfo!!.specialityCode)
                    params.put("specialityName", mSpecialityInfo!!.specialityName)
                    if (mSpecialityInfo!!.remark != null)
                        params.put("specialtyRemark", mSpecialityInfo!!.remark ?: "")
                    params.put("subjectType", mSpecialityInfo!!.subjectType)
                    params.put("universityCode", mSpecialityInfo!!.universityCode)
                    params.put("universityName", mSpecialityInfo!!.universityName)


                    RetrofitService.apiService.addVolunteer(params).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<String>?> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: BaseBean<String>) {
                                    mSpecialityInfo?.schemeCheck = true
                                    mSpecialityInfo?.schemeSpecialityId = t.data
                                    EventBus.getDefault().post(SpecialityAddVolunteer(currentTab!!, 1, 1, 0))
                                    // As with delete, the shared count is left alone and plus one
                                    // is shown and posted, so 5 becomes 6.
                                    tv_new_table_pop?.text = "我的志愿表(" + (VolunteerFillActivity.addVolunteerNumber + 1) + ")"
                                    EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(), VolunteerFillActivity.addVolunteerNumber + 1))
                                    mPopSpecialityAdapter.notifyDataSetChanged()

                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }
                            })
                }
            }

            // Opens the speciality detail with serviceType 2 and no row position, unless a refresh
            // is running.
            setOnItemClickListener() { adapter, view, position ->
                if (swipe_refresh.isRefreshing) return@setOnItemClickListener
                val intent = Intent(activity, FillSpecialityDetailActivity::class.java)
                intent.putExtra("detail", mPopSpecialityAdapter.data[position]?.toMyJson())
                intent.putExtra("batchNum", batchNum)
                intent.putExtra("currentTab", currentTab)
                intent.putExtra("serviceType", 2)
                intent.putExtra("schemeId", VolunteerFillActivity.schemeId)
                startActivity(intent)
            }
            // Assigned before setList below; the handlers above read this field when a row is
            // tapped.
            mPopSpecialityAdapter = this
            recyclerPop?.adapter = this
        }
        // Fills the popup from mSpecialityList, which the caller sets just before.
        mPopSpecialityAdapter.setList(mSpecialityList)


        specialityListPopBuilder = CommonPopupWindow.PopupWindowBuilder(activity)
        specialityListPop = specialityListPopBuilder!!.apply {
            setView(view)
            setFocusable(true)
            setOutsideTouchable(true)
            enableBackgroundDark(true)
            // The height is 90% of the screen height, so a 2000 px screen gives 1800 px.
            size(WindowManager.LayoutParams.MATCH_PARENT, (DipPxUtil.getPhoneHeightPixels(activity) * 0.9).toInt())
            setAnimationStyle(R.style.pop_animation)
            setOnDissmissListener {

            }
        }.create()?.popupWindow
        // Shown below frameLayout from the fragment layout.
        specialityListPop?.showAsDropDown(frameLayout)

    }

    // Last tapped popup row; PopCreateScheme adds it after a scheme is created.
    var mSpecialityInfo: SpecialityInfo? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: SetPopCount) {
        // Every instance rewrites the popup title with the current count; only the one whose tab
        // equals event.count also fetches the scheme detail again.
        tv_new_table_pop?.text = "我的志愿表(" + VolunteerFillActivity.addVolunteerNumber + ")"


        // schemeId!! throws if no scheme id is set when the tabs match.
        if (currentTab != null && currentTab == event.count)
            selectSchemeDetail(true, VolunteerFillActivity.schemeId!!)
    }

    /**
     * 专业没选择创建志愿表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: PopCreateScheme) {
        // insertScheme posts this event with its own tab, so only that instance adds the
        // remembered popup row to the new scheme.
        if (currentTab == event.tab) {
            if (mSpecialityInfo != null) {
                var params = mutableMapOf<String, Any>()

                params.put("batchNum", mSpecialityInfo?.batchNum ?: "")
                params.put("schemeId", VolunteerFillActivity.schemeId.toString())
                params.put("serviceType", mSpecialityInfo?.serviceType.toString())
                params.put("specialityCode", mSpecialityInfo?.specialityCode.toString())
                params.put("specialityName", mSpecialityInfo?.specialityName.toString())
                if (mSpecialityInfo?.remark != null)
                    params.put("specialtyRemark", mSpecialityInfo?.remark ?: "")
                params.put("subjectType", mSpecialityInfo?.subjectType.toString())
                params.put("universityCode", mSpecialityInfo?.universityCode.toString())
                params.put("universityName", mSpecialityInfo?.universityName.toString())

                RetrofitService.apiService.addVolunteer(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseBean<String>?> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: BaseBean<String>) {
                                mSpecialityInfo?.schemeCheck = true
                                mSpecialityInfo?.schemeSpecialityId = t.data

                                // Same local updates as a popup add: flag, id, plus-one title, the
                                // two events and a redraw.
                                EventBus.getDefault().post(SpecialityAddVolunteer(currentTab!!, 1, 1, 0))
                                tv_new_table_pop?.text = "我的志愿表(" + (VolunteerFillActivity.addVolunteerNumber + 1) + ")"
                                EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(), VolunteerFillActivity.addVolunteerNumber + 1))
                                mPopSpecialityAdapter.notifyDataSetChanged()
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
            }
        }
    }

    /**
     * 创建方案成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CreateSchemeSuccess) {
        // The scheme id lives on VolunteerFillActivity and is shared, so it is stored before the
        // tab check.
        VolunteerFillActivity.schemeId = event.schemeId
        tv_new_table_pop?.text = "我的志愿表(" + VolunteerFillActivity.addVolunteerNumber + ")"
        if (currentTab != null && currentTab == event.tab) {
            // rout 2 sets pageNo to 1 and shows loading; selectSchemeDetail(false) then takes the
            // scheme's batch and requests the list, whose answer hides the loading.
            if (event.rout == 2) {
                pageNo = 1
                YUtils.showLoading(activity!!, "")
                selectSchemeDetail(false, event.schemeId)

            } else {
                // Other routes add the pending type 1 row and then clear it, so it is not added
                // twice.
                if (tempAddObject != null) {
                    var params = mutableMapOf<String, Any>()
                    params.put("batchNum", tempAddObject?.batchNum ?: "")
                    params.put("schemeId", VolunteerFillActivity.schemeId.toString())
                    params.put("serviceType", tempAddObject?.serviceType!!)
                    params.put("specialityCode", tempAddObject?.specialityCode!!)
                    params.put("specialityName", tempAddObject?.specialityName!!)
                    if (tempAddObject?.remark != null)
                        params.put("specialtyRemark", tempAddObject?.remark ?: "")
                    params.put("subjectType", tempAddObject?.subjectType!!)
                    params.put("universityCode", tempAddObject?.universityCode!!)
                    params.put("universityName", tempAddObject?.universityName!!)

                    RetrofitService.apiService.addVolunteer(params).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<String>?> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(t: BaseBean<String>) {

                                    EventBus.getDefault().post(SpecialityAddVolunteer(currentTab!!, 1, 1, 0))
                                    EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(), VolunteerFillActivity.addVolunteerNumber))
                                    tempAddObject = null
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            })
                }
            }
        }
    }

    // Tabs are counted from 1, so currentTab minus 1 gives 0 to 2. The empty text for this tab is
    // shown and the link to this tab is hidden, leaving links to the other two. Example: tab 2
    // shows tv_empty_info1, tv_tab0 and tv_tab2. A null or other tab changes no visibility.
    fun initEmptyView() {

        when (currentTab?.minus(1)) {
            0 -> {
                tv_empty_info0.visibility = View.VISIBLE
                tv_empty_info1.visibility = View.GONE
                tv_empty_info2.visibility = View.GONE

                tv_tab0.visibility = View.GONE
                tv_tab1.visibility = View.VISIBLE
                tv_tab2.visibility = View.VISIBLE
            }
            1 -> {
                tv_empty_info0.visibility = View.GONE
                tv_empty_info1.visibility = View.VISIBLE
                tv_empty_info2.visibility = View.GONE

                tv_tab0.visibility = View.VISIBLE
                tv_tab1.visibility = View.GONE
                tv_tab2.visibility = View.VISIBLE
            }
            2 -> {
                tv_empty_info0.visibility = View.GONE
                tv_empty_info1.visibility = View.GONE
                tv_empty_info2.visibility = View.VISIBLE

                tv_tab0.visibility = View.VISIBLE
                tv_tab1.visibility = View.VISIBLE
                tv_tab2.visibility = View.GONE
            }
        }
        // Each link posts a TabEvent with a 0-based index.
        tv_tab0.setOnClickListener() {
            EventBus.getDefault().post(TabEvent(0, ""))
        }
        tv_tab1.setOnClickListener() {
            EventBus.getDefault().post(TabEvent(1, ""))
        }
        tv_tab2.setOnClickListener() {
            EventBus.getDefault().post(TabEvent(2, ""))
        }
    }

    // Builds the request for pageNo and asks the presenter; the answer comes back in
    // selfFillSelectListSuccess. currentTab!! throws if the tab is null.
    fun selfFillSelectList() {
        paramsMap.put("tab", currentTab!!)
        paramsMap.put("batchNum", batchNum)
        paramsMap.put("schemeId", VolunteerFillActivity.schemeId.toString())
        paramsMap.put("universityName", universityName)
        // distinct drops repeated filter entries, so [a, a, b] is sent as [a, b].
        paramsMap.put("cityList", cityList.distinct())
        paramsMap.put("eduTypeList", eduTypeList.distinct())
        paramsMap.put("schoolFeatureList", schoolFeatureList.distinct())
        paramsMap.put("schoolTypeList", schoolTypeList.distinct())
        paramsMap.put("specialityList", specialityList.distinct())
        map.put("params", paramsMap)
        map.put("pageSize", pageSize)
        map.put("pageNo", pageNo)

        // paramsMap sits inside map by reference, so these two keys, set after map.put, still go
        // out with this request.
        paramsMap.put("minScore", minScoreStr);
        paramsMap.put("maxScore", maxScoreStr);

        mPresenter?.selfFillSelectList(map)
    }

    /**
     * 创建表格
     */
    fun createTable() {
        // Builds a full-screen create-scheme sheet each time it is called.
        val view = View.inflate(activity as Context, R.layout.pop_create_table_bottom, null)
        view!!.setBackgroundColor(resources.getColor(R.color.color_5000))

        view.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener() {
            createPop?.dismiss()
        }

        val createSchemeInforTv = view.findViewById<RelativeLayout>(com.melsario.aismart.R.id.layout_create_scheme)
        createSchemeInforTv.setOnClickListener {
            createPop?.dismiss()
        }
        val infoText = view.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)
        val et_table_name = view.findViewById<EditText>(R.id.et_table_name)

        // The default name is the fixed prefix plus StringUtil's formatted date; it is shown as
        // the hint and used when the field is left blank.
        et_table_name.hint = "我的志愿表" + StringUtil().getFormattedDate()
        schemeName = "我的志愿表" + StringUtil().getFormattedDate()
        // The summary line joins batch, region, subjects, score and rank from the customer
        // profile.
        infoText.text = (mDcustomer?.batch ?: "") + " · " + mDcustomer?.regionName + " · " + mDcustomer?.subjectTypeShortStr + " · " + mDcustomer?.estimateScore + "分 · " + mDcustomer?.studentRank + "名"

        view.findViewById<Button>(R.id.but_wancheng_bottom).setOnClickListener() {
            // Typed text is trimmed, and blank input keeps the default name.
            if (et_table_name.text.trim().toString() != "")
                schemeName = et_table_name.text.trim().toString()
            insertScheme()
        }
        createBuild = CommonPopupWindow.PopupWindowBuilder(activity!!)
        createPop = createBuild!!.apply {
            setView(view)
            enableBackgroundDark(true)
            size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setAnimationStyle(R.style.pop_animation)
        }.create()?.popupWindow
        createPop?.showAsDropDown(frameLayout)

    }

    /**
     * 创建志愿表
     */
    fun insertScheme() {
        // The scheme body uses the profile's estimated score and rank plus the current batch and
        // the chosen name.
        createSchemeMap.put("gaokaoScore", mDcustomer?.estimateScore.toString())
        createSchemeMap.put("studentRank", mDcustomer?.studentRank.toString())
        createSchemeMap.put("batchNum", batchNum)
        createSchemeMap.put("schemeName", schemeName)

        RetrofitService.apiService.insertScheme2(createSchemeMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>?> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<String>) {
                        // Status 1 means the scheme was created: the sheet closes and the returned
                        // id becomes the scheme id. Any other status shows the server message.
                        if (t.status == 1) {
                            createPop?.dismiss()
                            VolunteerFillActivity.schemeId = t.data
                            // PopCreateScheme carries this instance's tab, so only the matching
                            // instance adds its mSpecialityInfo; FragmentCreateSuccess goes out
                            // alongside.
                            EventBus.getDefault().post(PopCreateScheme(VolunteerFillActivity.schemeId!!, 0, currentTab!!))
                            EventBus.getDefault().post(FragmentCreateSuccess(VolunteerFillActivity.schemeId!!))
                            tv_new_table_pop?.text = "我的志愿表(" + VolunteerFillActivity.addVolunteerNumber + ")"
                        } else
                            Toasty.normal(activity!!, t.message).show()
                    }

                    override fun onError(e: Throwable) {
                        Toasty.normal(activity!!, e.message.toString()).show()
                    }

                    override fun onComplete() {
                    }
                })
    }

    // Size of the last list answer, read by onLoadMore.
    private var CURRENT_SIZE = 0

    // Pull-to-refresh and BatchEvent come here: spinner on, page 1, new request.
    override fun onRefresh() {
        swipe_refresh.isRefreshing = true
        pageNo = 1
        selfFillSelectList()
    }

    // Fetches everything loaded so far in one request and restores the scroll position afterwards.
    // Example: with 3 pages, 60 rows, loaded it asks for page 1 of size 60; pageNo stays 3, so the
    // next load-more asks for page 4 of size 20, rows 61 to 80.
    fun reload() {
        swipe_refresh.isRefreshing = true

        //获取第一个可见view的位置
        firstVisibleItemPosition = (recycler_speciality.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        //这个是获取firstVisibleItemPosition位置上的view
        var firstVisiableChildView = (recycler_speciality.layoutManager as LinearLayoutManager).findViewByPosition(firstVisibleItemPosition)
        //第一个可见item的top值
        offset = firstVisiableChildView!!.top
        // Set before the request; selfFillSelectListSuccess clears it and restores the scroll.
        isRload = true

        EventBus.getDefault().post(ReloadEvent(isRload))

        // 记下已加载的条数后清空列表，按该条数重新请求第一页
        val spCount = if (VolunteerFillActivity.serviceType != 0 && VolunteerFillActivity.serviceType != 2) {
            val count = serviceType1Adapter?.data!!.size
            serviceType1Adapter?.data!!.clear()
            serviceType1Adapter?.notifyDataSetChanged()
            count
        } else {
            val count = serviceType0Adapter?.data!!.size
            serviceType0Adapter?.data!!.clear()
            serviceType0Adapter?.notifyDataSetChanged()
            count
        }


        paramsMap.put("tab", currentTab!!)
        paramsMap.put("batchNum", batchNum)
        paramsMap.put("schemeId", VolunteerFillActivity.schemeId.toString())
        paramsMap.put("universityName", universityName)
        paramsMap.put("cityList", cityList.distinct())
        paramsMap.put("eduTypeList", eduTypeList.distinct())
        paramsMap.put("schoolFeatureList", schoolFeatureList.distinct())
        paramsMap.put("schoolTypeList", schoolTypeList.distinct())
        paramsMap.put("specialityList", specialityList.distinct())
        map.put("params", paramsMap)
        // pageSize is the count just cleared instead of 20; selfFillSelectList puts 20 back on its
        // next call.
        map.put("pageSize", spCount)
        map.put("pageNo", 1)

        paramsMap.put("minScore", minScoreStr);
        paramsMap.put("maxScore", maxScoreStr);

        mPresenter?.selfFillSelectList(map)
    }

    // An answer shorter than pageSize means no more rows; otherwise the next page is requested.
    // Example: 20 rows ask for page 2, while 13 rows end loading.
    override fun onLoadMore() {
        if (CURRENT_SIZE < pageSize) {
            if (VolunteerFillActivity.serviceType != 0 && VolunteerFillActivity.serviceType != 2)
                serviceType1Adapter?.loadMoreModule?.loadMoreEnd(false)
            else serviceType0Adapter?.loadMoreModule?.loadMoreEnd(false)

        } else {
            pageNo += 1
            selfFillSelectList()
        }
    }

    private fun initSwipeRefreshLayout() {
        swipe_refresh.setColorSchemeResources(//下拉进度条颜色
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light)
        swipe_refresh.setOnRefreshListener(this)
    }

    // These presenter callbacks are left empty; adds, deletes and scheme creation use direct API
    // calls in this class.
    override fun addVolunteerSuccess(data: BaseBean<String>) {
    }

    override fun deleteVolunteerSuccess(data: BaseBean<String>) {
    }

    override fun insertSchemeSuccess(data: BaseBean<String>) {

    }

    override fun lazyLoad() {}

    // newInstance puts the tab and batch in the arguments that onCreate reads back.
    companion object {
        @JvmStatic
        fun newInstance(param: Int, batchNum: String) =
                FillFragment().apply {
                    arguments = Bundle().apply {
                        putInt("tab", param)
                        putString("batchNum", batchNum)
                    }
                }
    }
}
