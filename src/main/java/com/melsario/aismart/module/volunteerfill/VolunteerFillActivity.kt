/*
 * Runs the application-filling screen. Three FillFragment pages, one per tab, list colleges, while
 * this activity keeps the filters and the current volunteer table and tells the pages about each
 * change through EventBus. initView seeds batch, score and rank from the cached customer and
 * counts, loads the table detail when a schemeId arrives, fetches the score range and builds the
 * tabs. The city, college-type, speciality, score-range and batch popups write choices into
 * activity lists, then post FillSearchEvent, MinMaxFenEvent or BatchEvent with tabIndex + 1; page
 * events return through the subScribeFun handlers on the main thread. schemeId,
 * addVolunteerNumber, serviceType and pageNo live in the companion object and are shared by every
 * instance.
 */
package com.melsario.aismart.module.volunteerfill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidkun.xtablayout.XTabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.donkingliang.labels.LabelsView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.CenterLayoutManager
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.adapter.PopBatchAdapter
import com.melsario.aismart.adapter.ProvniceLeftNavAdapter
import com.melsario.aismart.adapter.SchoolFeatureAdapter
import com.melsario.aismart.adapter.SchoolTypeAdapter
import com.melsario.aismart.adapter.SpecialityBottomAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter0
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CWB
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.CustomerMinMaxScore
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.EduType
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.SchoolFeature
import com.melsario.aismart.bean.SchoolType
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.BatchEvent
import com.melsario.aismart.event.ChoseLevelOneEvent
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.CreateScheme
import com.melsario.aismart.event.CreateSchemeSuccess
import com.melsario.aismart.event.FillSearchEvent
import com.melsario.aismart.event.FragmentCreateSuccess
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.event.MinMaxFenEvent
import com.melsario.aismart.event.TabEvent
import com.melsario.aismart.event.UniversityName
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.volunteerfill.tab.FillFragment
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.NoScrollViewPager
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_zhiyuantianbao.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VolunteerFillActivity : BaseActivity() {
    /**
     * Zero-based index of the tab on screen (0 to 2). Every event posted to the pages carries
     * tabIndex + 1, so the fragments see 1 to 3, which matches the numbers they were created with
     * in initTab. It is set by the text tabs, the XTabLayout, TabEvent and the "index" intent
     * extra.
     */
    private var tabIndex = 0
    //1是专科批次 0是普通批次
    private var type = 0
    /**
     * Always three entries, one per tab, because setTabTitle reads titles[0], titles[1] and
     * titles[2]. The counting requests and initView replace it with the count appended, e.g.
     * chongNum 12 gives "可冲击 12". initTab builds one XTabLayout tab from each entry at the moment
     * it runs.
     */
    var titles: List<String> = listOf("?可冲击", "?较稳妥", "?可保底")
    //考生的省份
    var provinceId = 388
    //考的年
    var year: String = "2023"
    //填报批次
    var batch = "--"

    /**
     * Request body for insertScheme2. The map is reused across calls, and each call overwrites its
     * four keys gaokaoScore, studentRank, batchNum and schemeName before sending.
     */
    private var paramsMap = mutableMapOf<String, Any>()
    /**
     * Last scheme detail accepted by selectSchemeDetail, meaning a status of 1 from the newest
     * request.
     */
    private var selectSchemeDetail: SelectSchemeDetail? = null

    //批次参数
    var batchNum: String = ""
    /**
     * Name sent when a table is created. createTable resets it to "我的志愿表" plus the formatted date,
     * and the confirm button replaces it only when the typed name is not blank after trimming.
     */
    var schemeName: String = ""
    //高考得分
    private var gaokaoScore = 0
    //学生排名
    private var studentRank = 0
    /**
     * Taken from the "route" intent extra. When it is 2, initView reads the batchNum and addCount
     * extras, refreshes the counts with selectCWB, and copies the scheme when the "ai" extra is
     * "1".
     */
    private var route = 0

    /**
     * Values here belong to the class, not to one screen, so they outlive a finished activity and
     * are seen by the next one. initView overwrites schemeId from the intent on every start.
     */
    companion object {
        /**
         * Id of the volunteer table being filled. Null or "" means no table yet: the add button
         * then opens createTable, and the batch button allows a batch change.
         */
        var schemeId: String? = ""
        /**
         * Count shown as "我的志愿表(n)". Events set it provisionally, and selectSchemeDetail
         * recomputes it from the detail response.
         */
        var addVolunteerNumber = 0
        //服务类型
        var serviceType = 0
        /**
         * Set to 50 when a new batch is confirmed.
         */
        private var CURRENT_SIZE = 0
        /**
         * Page number sent by findLevelOne and findLevelTwo. A batch change resets it to 1.
         */
        private var pageNo = 1
        private const val pageSize = 20
    }

    /**
     * Cleared when a new batch is confirmed.
     */
    var universityName: String = ""
    /**
     * Options for the college-type popup. Each option's check flag must match whether its name is
     * in eduTypeList, because the popup rebuilds one from the other when it opens and when it is
     * cancelled.
     */
    var eduType: List<EduType> = ArrayList()
    /**
     * Feature options. Their check flags mirror schoolFeatureList in the same way that eduType
     * mirrors eduTypeList.
     */
    var schoolFeature: List<SchoolFeature> = ArrayList()
    /**
     * Type options. Their check flags mirror schoolTypeList.
     */
    var schoolType: List<SchoolType> = ArrayList()
    /**
     * Provinces, each holding its cities in children. initCollegeCityPopupWindow and the clean
     * button read leftList[0], so the list must have at least one entry before the city popup is
     * built. checkedCities skips children named "全部".
     */
    var leftList = listOf<ProvinceDetail>()
    //专业左侧的导航栏adapter
    private val leftNavigationAdapter : ProvniceLeftNavAdapter by lazy(LeftNavigationAdapterFactory)
    /**
     * Hot cities shown in the grid. A non-empty list is what lets the province button reopen the
     * existing city popup instead of fetching the cities again.
     */
    var mHotCityList: List<ProvinceDetail> = ArrayList()
    /**
     * Snapshot of the whole right-hand city list, checked entries or not, taken when the city
     * popup is confirmed. It is emptied by the clean button.
     */
    var mTwoCityList: MutableList<ProvinceDetail> = ArrayList()
    /**
     * Hot cities checked through onHotCityItemClicked. Entries are added when checked and removed
     * when unchecked.
     */
    private var allList: MutableList<ProvinceDetail> = ArrayList()
    /**
     * Assigned only in initCollegeCityPopupWindow, so onCityPopupDismissed and the province button
     * must not run before that popup has been built once.
     */
    private lateinit var mHotCityAdapter: CityAdapter
    /**
     * Also assigned only in initCollegeCityPopupWindow. It shows mTwoCityList in a 4-column grid.
     */
    private lateinit var mTwoLevelCityAdapter: CityAdapter

    private var map = mutableMapOf<String, Any>()
    /**
     * Shared query map for findLevelOne and findLevelTwo. Both write into the same LinkedHashMap,
     * so the classFlag and subjectCategoriesCode keys that findLevelTwo adds are still present
     * when findLevelOne sends the map next. setOneLevelMap replaces it.
     */
    private var oneLevelMap: MutableMap<String, Any> = LinkedHashMap()

    //专业类别adapter
    private val mTopAdapter1: ZhuanYeAdapter by lazy(TopAdapter1Factory)
    /**
     * This adapter is used when type is 1 (专科). mTopAdapter1 is used when type is 0, so the digit
     * in each name is the opposite of the type it serves.
     */
    private val mTopAdapter0: ZhuanYeAdapter0 by lazy(TopAdapter0Factory)
    /**
     * First-level categories from the last findLevelOne response. Only one of them has isChoose
     * true at a time; the response marks the first one and a tap moves the mark.
     */
    private var topList: List<LevelOne> = ArrayList()

    //专业类别Id
    private var subjectCategoriesCode = ""

    /**
     * Keyword typed in the speciality popup and sent by both level queries. Closing that popup
     * clears it, so the next opening lists everything.
     */
    private var searchSpeName = ""
    /**
     * Second-level groups from the last findLevelTwo response. Each group holds its specialities
     * in children.
     */
    private var leftListLevelTwo: List<LevelOne> = ArrayList()
    /**
     * regionName of every confirmed city, at most two because the city popups refuse a third
     * check.
     */
    private var cityList = mutableListOf<String>()// 城市列表
    /**
     * Confirmed education-type names. All five filter lists are sent together in every
     * FillSearchEvent.
     */
    private var eduTypeList = mutableListOf<String>()// 层次列表
    private var schoolFeatureList = mutableListOf<String>()// 院校特色列表
    private var schoolTypeList = mutableListOf<String>()// 院校类型列表
    /**
     * Education-type names added during the open college-type session. If the popup closes without
     * confirming, they are removed from eduTypeList again.
     */
    private var tempEduTypeList: MutableList<String> = ArrayList()
    /**
     * Feature names added during the open session. They are rolled back the same way on cancel.
     */
    private var tempSchoolFeatureList: MutableList<String> = ArrayList()
    /**
     * Type names added during the open session. They are rolled back the same way on cancel.
     */
    private var tempSchoolTypeList: MutableList<String> = ArrayList()
    /**
     * Live list of chosen speciality names. Changes made while the speciality popup is open take
     * effect at once, and the popup's dismiss listener undoes them unless the popup was confirmed.
     */
    private var specialityNameList: MutableList<String> = arrayListOf()
    /**
     * Names added during the open speciality session. Each name sits in at most one of this list
     * and the deletion list: adding a name first tries to take it out of the deletion list, and
     * deleting tries this list first.
     */
    private var tempSpecialityNameList: MutableList<String> = arrayListOf()
    /**
     * Names removed during the open speciality session. On cancel they are added back to
     * specialityNameList, and on confirm they are removed from it once more.
     */
    private var tempSpecialityDelNameList: MutableList<String> = arrayListOf()

    /**
     * Filled from subjectStr of each selectCWB response.
     */
    private var popSubjectStr = ""

    /**
     * Right-hand speciality list of the most recently built speciality popup.
     * specialityRecyclerViewLinkage casts its layout manager to LinearLayoutManager.
     */
    private var recycler_tab2: RecyclerView? = null
    /**
     * Left-hand group navigation of the most recently built speciality popup.
     */
    var rvLeft_tab2: RecyclerView? = null
    /**
     * Horizontal first-level category row of the most recently built speciality popup.
     */
    private var recycleview_top: RecyclerView? = null
    /**
     * Province column of the city popup. Its adapter is leftNavigationAdapter.
     */
    private var rvLeftRecycleview: RecyclerView? = null
    /**
     * City column of the city popup. It shows the children of the chosen province.
     */
    private var rvRightRecycleviewCity: RecyclerView? = null
    /**
     * Created with the city popup. hotCityCanleEvent and onHotCityItemClicked dereference it with
     * !!, so they need that popup to exist.
     */
    private var rvRightAdapter: CityRightItemAdapter? = null

    /**
     * Number of chosen specialities shown in tvChoseCount. The handlers change it by one per name,
     * and closing the popup without confirming resets it to specialityNameList.size.
     */
    private var choseCount = 0
    /**
     * Hot-city counter shown in tvSelectCount. The province button resets it to cityList.size.
     */
    private var cityCount = 0
    private var cityPopWindow: CommonPopupWindow? = null
    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var collegeTypePopWindow: CommonPopupWindow? = null
    private var collegeTypePopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * When false, onCityPopupDismissed rebuilds every check flag from cityList, dropping picks
     * that were never confirmed.
     */
    private var isCityConfirm = false
    /**
     * Set by the college-type confirm button. The dismiss listener skips the rollback while it is
     * true.
     */
    var isUnversityConfirm = false
    //专业Adapter
    private lateinit var mBottomSpecialityAdapter: SpecialityBottomAdapter
    private lateinit var mSchoolFeatureAdapter: SchoolFeatureAdapter
    private lateinit var mSchoolTypeAdapter: SchoolTypeAdapter
    private var mSpecialityAdapter: SpecialitySelectAdapter? = null
    private var specialityPopWindow: CommonPopupWindow? = null
    private var specialityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Counter view inside the speciality popup. It is null until initSpecialityPop has run, hence
     * the safe calls wherever it is written.
     */
    private var tvChoseCount: TextView? = null

    /**
     * Mirrors a tab switch requested by a page. Index 1 and 2 select the middle and last tab,
     * setting the text colour, background and pager item. Any other index shows the first page and
     * highlights it; this branch leaves tabIndex unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: TabEvent) {
        if (event.index == 1) {
            findViewById<TextView>(R.id.tv_jiaowentuo).setTextColor(resources.getColor(R.color.color_254FEF))
            findViewById<TextView>(R.id.tv_kechongji).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_kebaodi).setTextColor(resources.getColor(R.color.black))
            findViewById<LinearLayout>(R.id.ll_jiaowentuo).setBackgroundResource(R.drawable.icon_fill_tab_bg)
            findViewById<LinearLayout>(R.id.ll_kechongji).setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.ll_kebaodi).setBackgroundResource(0)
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

    /**
     * Only type 10 closes the screen. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CollegeEvent) {
        if (event.type == 10) {
            this@VolunteerFillActivity.finish()
        }
    }

    /**
     * Opens the create-table popup with the count reset to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: CreateScheme) {
        addVolunteerNumber = 0
        createTable()
    }

    /**
     * Adopts a table created from a page and reloads its detail, which recomputes the count shown
     * on the table button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: FragmentCreateSuccess) {
        schemeId = event.schemeId
        addVolunteerNumber = 0
        selectSchemeDetail()
    }

    /**
     * Uses the event's number until the refreshed detail replaces it, then also refreshes the tab
     * counts with selectCWB.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AddVolunteerEvent) {
        schemeId = event.schemeId
        addVolunteerNumber = event.number
        selectSchemeDetail()
        selectCWB()
    }

    // Counts the detail requests; only the latest one's answer is shown, so an earlier count that lands later
    // (the new table's, sent as the first volunteer is added) does not replace it.
    private var schemeDetailRequests = 0

    /**
     * Loads the current table and shows its score, rank, batch and volunteer count. With no scheme
     * id it returns without a request. The counter captured in request lets a slower, older
     * response be ignored.
     */
    fun selectSchemeDetail() {
        val currentSchemeId = schemeId ?: return
        // Incrementing before capture gives this call the newest number. Any later call raises the
        // counter and makes this call's response stale.
        val request = ++schemeDetailRequests
        RetrofitService.getApiService().selectSchemeDetail(currentSchemeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseBean<SelectSchemeDetail?>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(detailBaseBean: BaseBean<SelectSchemeDetail?>) {
                        // Both checks must pass. A failed status or an outdated request leaves
                        // everything on screen as it was.
                        if (detailBaseBean.status == 1 && request == schemeDetailRequests) {
                            selectSchemeDetail = detailBaseBean.data
                            findViewById<TextView>(R.id.tv_year1Score).setText(selectSchemeDetail?.gaokaoScore.toString())
                            findViewById<TextView>(R.id.tv_studentRank).setText(selectSchemeDetail?.studentRank.toString())
                            // The table's batch replaces the current one, or "--" when it has
                            // none. type then follows whether the batch name contains "专科".
                            batch = selectSchemeDetail?.batchNum ?: "--"
                            if ((batch.contains("专科"))) {
                                setType(1)
                            } else {
                                setType(0)
                            }
                            // The count is rebuilt from scratch. serviceType 0 or 2 counts
                            // universities, and 1 counts their specialities, e.g. two universities
                            // with 3 and 2 specialities give 5. Any other serviceType leaves 0.
                            addVolunteerNumber = 0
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
                                    selectSchemeDetail?.schemeDetailUniversityVoList?.let {
                                        for (universityVo in it) {
                                            if (universityVo.specialityList != null) {
                                                addVolunteerNumber += universityVo.specialityList.size
                                            } else {
                                                addVolunteerNumber = 0
                                            }
                                        }
                                    }
                                }
                            }
                            // The table button shows the recomputed count, e.g. "我的志愿表(5)".
                            findViewById<TextView>(R.id.tv_new_table).setText("我的志愿表(" + addVolunteerNumber + ")")
                        }
                    }

                    // Errors are dropped: the labels keep their previous values.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Built once by initBatchPopupWindow and reused for every later opening.
     */
    private var batchPopWindow: PopupWindow? = null
    private var batchPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private lateinit var mBatchAdapter: PopBatchAdapter
    /**
     * Batches offered in the batch popup, each with a check flag. initBatchPopupWindow
     * dereferences it with !!, so it must be set before the first call.
     */
    var mBatchList: List<CustomerBatch>? = null
    /**
     * Customer parsed in initView from the "dcustomer" preference. createTable reads it for the
     * info line, and insertScheme takes score and rank from it with !!.
     */
    private var mDcustomer: Dcustomer? = null

    /**
     * The first call inflates the batch popup, pre-checks the batch equal to the current one and
     * fills a 2-column grid. Later calls only rebuild the window through the stored builder. Both
     * paths end by showing the popup under the root layout.
     */
    fun initBatchPopupWindow() {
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
            // Half transparent until a batch is tapped, which marks confirm as not yet usable.
            tvConfirm?.alpha = 0.5f
            // With no batch checked, confirm does nothing and the popup stays open. Otherwise the
            // checked batch becomes the batch the lists are reloaded with.
            tvConfirm?.setOnClickListener { v: View? ->
                val selectBatch = mBatchList?.firstOrNull { it.check == 1 } ?: return@setOnClickListener
                batchPopWindow?.dismiss()
                batch = selectBatch.name
                findViewById<TextView>(R.id.tv_batch_bottom).text = batch
                //设置需要跳到志愿表格左侧栏  专业类型
                type = if (batch.contains("专科")) {
                    1
                } else {
                    0
                }

                // A new batch invalidates every filter, so all chosen and pending filter lists, the
                // search word and the score range are reset, on screen too, before reloading from the first page.
                universityName = ""
                // The lists are cleared in place, so every holder of these list objects sees them
                // empty.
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
                // The synthetic view properties need the activity layout, which is already set
                // when the popup can be opened.
                et_zhiyuantianbao_search.setText("")
                tv_fen_qujian_min_text.text = ""
                tv_fen_qujian_max_text.text = ""
                // Earlier speciality picks are cleared on screen too: the label, the child flags,
                // the counter and the adapter state.
                findViewById<TextView>(R.id.tv_speciality_select).text="专业选择"
                mSpecialityAdapter?.data?.forEach {
                    it.children.forEach {
                        it.isChoose=false
                    }
                }
                choseCount=0
                tvChoseCount?.text="0"

                // Clears the adapter's own per-group state as well as the child flags above.
                mSpecialityAdapter?.resetCheckALl(false,-1)
                mSpecialityAdapter?.notifyDataSetChanged()
                CURRENT_SIZE = 50
                // The first page is the one queried next.
                pageNo = 1
                // batchNum is sent by insertScheme, so it has to follow the newly chosen batch.
                batchNum=batch
                // Recounts the three tabs for the new batch and the now empty score range.
                selectBatchCWB()
                // Lets the page for the current tab (tabIndex + 1, 1 to 3) reload with the new
                // batch.
                EventBus.getDefault().post(BatchEvent(tabIndex+1,this.batch))
            }
            tempView?.findViewById<TextView>(R.id.tv_fill_batch)?.setText("请选择填报批次")
            // A tap on the popup body hides the soft keyboard when some view holds focus and has a
            // window token.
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
            // An empty listener makes this area clickable, so taps there are consumed and do not
            // reach the popup body's keyboard handler.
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
            // Single choice: the tapped batch gets check 1 and every other batch check 0, and
            // confirm becomes fully opaque.
            adapterPop.setOnItemClickListener { adapter, view, position ->
                for (i in mBatchList!!.indices) {
                    if (i == position) {
                        mBatchList!![i].check = 1
                    } else {
                        mBatchList!![i].check = 0
                    }
                    tvConfirm?.alpha = 1f
                }
                // The confirm handler reads the check flags to find the picked batch.
                adapter.notifyDataSetChanged()
            }
            mBatchAdapter = adapterPop
            recyclerPop?.layoutManager = GridLayoutManager(this@VolunteerFillActivity, 2)
            recyclerPop?.adapter = adapterPop
            val params = recyclerPop!!.layoutParams
            // 每行两个批次，高度最多 500dp
            val size = ((mBatchList!!.size / 2.0f) + 1) * 85
            params.height = DipPxUtil.dip2px(this@VolunteerFillActivity, if (size > 500F) 500F else size)
            recyclerPop.layoutParams = params
            // The batch already in use starts checked, so confirming without tapping keeps it.
            for (i in mBatchList!!.indices) {
                val bean = mBatchList!![i]
                if ((bean.name == batch)) {
                    bean.check = 1
                }
            }
            adapterPop.setList(mBatchList)
        } else {
            // On later calls the stored builder is given the full-screen size again and re-created
            // before the existing window is shown.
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

    /**
     * Each call builds a fresh bottom popup for naming a new table. The hint is the default name,
     * and the info line joins batch, region, subject type, estimated score and rank, using "--"
     * for missing customer values, e.g. "batch · region · subjects · 580分 · 12000名". Confirming
     * calls insertScheme, and only a successful insert dismisses the popup.
     */
    fun createTable() {
        val contentView = View.inflate(this, R.layout.pop_create_table_bottom, null)
        // The close icon and the outer layout both dismiss without creating anything.
        contentView.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener {
            createPop?.dismiss()
        }

        contentView.findViewById<RelativeLayout>(R.id.layout_create_scheme).setOnClickListener {
            createPop?.dismiss()
        }

        val ref = contentView.findViewById<EditText>(R.id.et_table_name)
        val info = contentView.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)

        // The default name is rebuilt from the current date on each opening.
        schemeName ="我的志愿表"+ StringUtil().getFormattedDate()
        ref.hint = schemeName
        if (batch != null){
            info.text = batch+" · "+(mDcustomer?.regionName ?: "--")+" · "+(mDcustomer?.subjectTypeShortStr ?: "--")+" · "+(mDcustomer?.estimateScore ?: "--")+"分 · "+(mDcustomer?.studentRank ?: "--")+"名"
        }else{
            info.text = (mDcustomer?.batch ?: "--")+" · "+(mDcustomer?.regionName ?: "--")+" · "+(mDcustomer?.subjectTypeShortStr ?: "--")+" · "+(mDcustomer?.estimateScore ?: "--")+"分 · "+(mDcustomer?.studentRank ?: "--")+"名"
        }

        val wancheng :Button = contentView.findViewById(R.id.but_wancheng_bottom)
        wancheng.setOnClickListener {
            // Blank or whitespace-only input keeps the default name.
            if (ref.text.trim().toString() != ""){
                schemeName = ref.text.trim().toString()
            }
            insertScheme()
        }
        createBuild = CommonPopupWindow.PopupWindowBuilder(this)
        createBuild!!.setView(contentView)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
        // Replaces the previous popup reference, so insertScheme dismisses only the newest one.
        createPop = createBuild!!.create()?.popupWindow
        createPop?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    var createPop: PopupWindow? = null
    var createBuild: CommonPopupWindow.PopupWindowBuilder? = null

    /**
     * Builds the score-range popup prefilled with the current range. Confirm needs both fields
     * non-empty and min not greater than max as integers: 450 and 600 are accepted, 500 and 500
     * too, while 600 and 450 only show a toast and keep the popup open. An accepted range updates
     * the labels, recounts the tabs and posts MinMaxFenEvent to the pages.
     */
    fun createFenMinMaxBgView() {
        val contentView = View.inflate(this, R.layout.pop_cahange_min_max_fen_bottom, null)
        contentView.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener {
            createMinMaxPop?.dismiss()
        }

        contentView.findViewById<RelativeLayout>(R.id.layout_create_scheme).setOnClickListener {
            createMinMaxPop?.dismiss()
        }

        var minChangeText  = contentView.findViewById<EditText>(R.id.min_change_text)
        var maxChangeText  = contentView.findViewById<EditText>(R.id.max_change_text)

        // Kept in a field so the keyboard listener in initView can give this layout a minimum
        // height of 500 dp while the keyboard is up and 230 dp after it closes.
        changeMinMaxBgLayout = contentView.findViewById(R.id.change_min_max_bg_layout)
        minChangeText.setText(minScoreStr)
        maxChangeText.setText(maxScoreStr)

        val wancheng :Button = contentView.findViewById(R.id.but_wancheng_bottom)
        wancheng.setOnClickListener {
            // Each of these checks returns early and leaves the popup open with the range
            // unchanged.
            if (minChangeText.text == null){
                return@setOnClickListener
            }
            if (maxChangeText.text == null){
                return@setOnClickListener
            }
            if (minChangeText.text.toString().length <=0 ){
                return@setOnClickListener
            }
            if (maxChangeText.text.toString().length <=0 ){
                return@setOnClickListener
            }
            var isCanChange = minChangeText.text.toString().toInt()<=maxChangeText.text.toString().toInt()
            if (isCanChange){

                minScoreStr = minChangeText.text.toString()
                maxScoreStr = maxChangeText.text.toString()

                findViewById<TextView>(R.id.tv_fen_qujian_min_text).text="${minScoreStr}"
                findViewById<TextView>(R.id.tv_fen_qujian_max_text).text="${maxScoreStr}"

                // Recounting uses the stored strings, so they are assigned before this call.
                selectBatchCWB()
                EventBus.getDefault().post(MinMaxFenEvent(minScoreStr,maxScoreStr))

                createMinMaxPop?.dismiss()

            }else{
                Toasty.normal(this@VolunteerFillActivity,"最小分数大于最大分数").show()
                return@setOnClickListener
            }
        }
        createFenBuild = CommonPopupWindow.PopupWindowBuilder(this)
        createFenBuild!!.setView(contentView)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
        createMinMaxPop = createFenBuild!!.create()?.popupWindow
        createMinMaxPop?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    var createMinMaxPop: PopupWindow? = null
    var createFenBuild: CommonPopupWindow.PopupWindowBuilder? = null

    var changeMinMaxBgLayout: LinearLayout? = null

    /**
     * A tap on a province marks it in the left column and loads that province's children into the
     * right column.
     */
    private fun recyclerViewLinkage() {
        leftNavigationAdapter.setOnItemClickListener { _, _, position ->
            leftNavigationAdapter.setChoose(position)
            rvRightAdapter?.setList(leftList[position].children)
            rvRightAdapter?.setData(leftList[position].children)
        }
    }

    /**
     * Links the two speciality lists both ways: a tap on a group in the left list scrolls that
     * group to the top of the right list, and scrolling the right list marks its first visible
     * group on the left. recycler_tab2 must already have a LinearLayoutManager because of the
     * cast.
     */
    private fun specialityRecyclerViewLinkage(){
        val linearLayoutManager:LinearLayoutManager = recycler_tab2?.layoutManager as LinearLayoutManager;
        specialityLeftNavigationAdapter?.setOnItemClickListener { _, _, position ->
            specialityLeftNavigationAdapter?.setChoose(position)
            linearLayoutManager.scrollToPositionWithOffset(position,0)
        }

        // 右边一级专业的滚动监听
        recycler_tab2?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                specialityLeftNavigationAdapter?.setChoose(linearLayoutManager.findFirstVisibleItemPosition())
            }
        })

    }

    /**
     * 写入志愿
     */
    fun insertScheme(){
        // Score and rank come from the cached customer, not from the labels on screen, and the !!
        // needs both values present.
        gaokaoScore = mDcustomer?.estimateScore!!
        studentRank = mDcustomer?.studentRank!!
        paramsMap["gaokaoScore"] = gaokaoScore
        paramsMap["studentRank"] = studentRank
        // Carries the batch chosen in the batch popup, or the customer's batch from initView.
        paramsMap["batchNum"] = batchNum
        paramsMap["schemeName"] = schemeName
        RetrofitService.getApiService().insertScheme2(paramsMap).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                    // 请求开始回调
                }

                // On status 1 the popup closes, the returned id becomes the current table, its
                // detail is reloaded and the pages get CreateSchemeSuccess with the id, 0 and
                // tabIndex + 1. Any other status shows the server message and leaves the popup
                // open for another try.
                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1){
                        createPop?.dismiss()
                        schemeId = t.data
                        (findViewById<TextView>(R.id.tv_new_table)).text =
                            "我的志愿表("+addVolunteerNumber+")"
                        selectSchemeDetail()
                        EventBus.getDefault().post(CreateSchemeSuccess(schemeId!!, 0, tabIndex + 1))
                    }else Toasty.normal(this@VolunteerFillActivity,t.message).show()
                }

                // Network failures show the exception message, and the popup stays open.
                override fun onError(e: Throwable) {
                    // 请求失败回调
                    Toasty.normal(this@VolunteerFillActivity,e.message.toString()).show()
                }

                override fun onComplete() {
                    // 请求成功回调
                }
            })
    }

    /**
     * 取消选中的城市；右侧列表只有两项时全部取消
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hotCityCanleEvent(event: HotCityCanleEvent) {
        // The !! requires the city popup to have been built. A two-entry list is handled as a
        // whole: unchecking the matching entry unchecks both.
        for (detail in rvRightAdapter?.data!!) {
            if (detail.id == event.id) {
                detail.check = 0
                if (rvRightAdapter?.data?.size == 2) {
                    for (item in rvRightAdapter?.data!!) {
                        item.check = 0
                    }
                }
            }
        }
        rvRightAdapter?.notifyDataSetChanged()
    }

    //城市选择切换方式tv
    var tvSelectCount : TextView? = null

    /**
     * Replaced by a new instance with every findLevelTwo response, and
     * specialityRecyclerViewLinkage uses whichever instance is current.
     */
    var specialityLeftNavigationAdapter: AiLevelTwoLeftNavAdapter? = null

    /**
     * Builds a new city popup on each call: provinces on the left, the first province's cities on
     * the right, a second-level grid and a hot-city grid. Confirm copies the right list into
     * mTwoCityList, rebuilds cityList from checkedCities, labels the button and posts
     * FillSearchEvent. leftList must not be empty.
     */
    fun initCollegeCityPopupWindow() {
        var popLayout =
            View.inflate(this, R.layout.pop_college_city, null)
        tvSelectCount = popLayout?.findViewById<TextView>(R.id.tv_select_count)
        rvLeftRecycleview = popLayout?.findViewById<RecyclerView>(R.id.rvLeft_province)
        rvLeftRecycleview?.adapter = leftNavigationAdapter
        leftNavigationAdapter.setMyData(leftList)
        leftNavigationAdapter.setList(leftList)
        rvRightRecycleviewCity = popLayout?.findViewById<RecyclerView>(R.id.rvRight_city)
        rvRightAdapter =
            CityRightItemAdapter()
        rvRightRecycleviewCity?.adapter = rvRightAdapter
        // The right column starts on the first province to match the initial selection in the left
        // column.
        rvRightAdapter?.setList(leftList[0].children)
        rvRightAdapter?.setData(leftList[0].children)
        rvRightAdapter?.setOnItemClickListener { adapter, _, position ->
            val dataBean: ProvinceDetail =
                adapter.data[position] as ProvinceDetail
            // Unchecking is always allowed. Checking is refused once two cities are chosen (hot
            // cities and every province's cities, "全部" aside).
            if (dataBean.check == 0) {
                if (checkedCities().size >= 2) {
                    Toasty.normal(this, "地区只能选择两个").show()
                    return@setOnItemClickListener
                }
                dataBean.check = 1
                adapter.notifyItemChanged(position)
            } else {
                dataBean.check = 0
                adapter.notifyItemChanged(position)
            }
        }
        recyclerViewLinkage()
        popLayout?.findViewById<TextView>(R.id.tv_queding)?.setOnClickListener { view: View? ->
            mTwoCityList.clear()
            // Every entry of the right list is copied, checked or not, and the second-level grid
            // then shows them all.
            mTwoCityList.addAll(rvRightAdapter?.data!!)
            mTwoLevelCityAdapter.setList(mTwoCityList)
            // The checked cities become the filter the tab lists search by, as the other filters do
            cityList.clear()
            checkedCities().forEach { cityList.add(it.regionName) }
            // No city gives "院校城市", one city shows its name, and two show the first name plus
            // "...", e.g. ["A", "B"] gives "A...".
            findViewById<TextView>(R.id.tv_province).text = if (cityList.size == 0) "院校城市" else if (cityList.size > 1) cityList[0] + "..." else cityList[0]
            EventBus.getDefault().post(FillSearchEvent(tabIndex + 1, cityList, eduTypeList, schoolFeatureList, schoolTypeList, specialityNameList))
            cityPopWindow?.dismiss()
        }

        /**
         * 填报地区选择
         */
        val recyclerViewTwoLevelCity = popLayout?.findViewById<RecyclerView>(R.id.recycler_twoLevel_city)
        // Toggling an entry here also posts HotCityCanleEvent with its id, and this activity's
        // handler then unchecks the matching entry in the right list.
        mTwoLevelCityAdapter = CityAdapter()
        recyclerViewTwoLevelCity?.layoutManager = GridLayoutManager(this@VolunteerFillActivity, 4)
        recyclerViewTwoLevelCity?.adapter = mTwoLevelCityAdapter
        mTwoLevelCityAdapter.setList(mTwoCityList)
        if (mTwoCityList != null && mTwoCityList.size != 0) {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)?.setVisibility(View.GONE)
        } else {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)
                ?.setVisibility(View.GONE)
        }
        mTwoLevelCityAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _, position: Int ->
            val bean: ProvinceDetail =
                adapter.data[position] as ProvinceDetail
            bean.check = if (bean.check == 1) 0 else 1
            adapter.notifyItemChanged(position)
            EventBus.getDefault().post(HotCityCanleEvent(bean.id, bean.regionName))
        }

        /**
         * 热门城市选择
         */
        var recycler_new_city = popLayout?.findViewById<RecyclerView>(R.id.recycler_new_city_tab1)
        // The close icon only dismisses; the dismiss listener makes the count visible again.
        val tv_pop_close = popLayout?.findViewById<ImageView>(R.id.iv_pop_close_tab1)
        tv_pop_close?.setOnClickListener(View.OnClickListener { view: View? -> cityPopWindow!!.dismiss() })
        // Puts the right list back to the first province's cities and empties the second-level
        // list. cityList stays as it is until the next confirm.
        popLayout?.findViewById<TextView>(R.id.tv_clean)?.setOnClickListener(View.OnClickListener { view: View? ->
            rvRightAdapter?.data?.clear()
            rvRightAdapter?.setList(null)
            rvRightAdapter?.setNewInstance(leftList[0].children?.toMutableList())
            rvRightAdapter?.notifyDataSetChanged()
            mTwoCityList.clear()
            mTwoLevelCityAdapter.setList(mTwoCityList)
        })
        // Switches to the hot-city view: the counter, the next-city row and the second-level list
        // are hidden and the hot-city grid is shown.
        popLayout?.findViewById<LinearLayout>(R.id.ll_onelevel)?.setOnClickListener(View.OnClickListener { view: View? ->
            val recyclerView: RecyclerView =
                popLayout.findViewById(R.id.recycler_new_city)
            val ll_new: RelativeLayout = popLayout.findViewById(R.id.ll_new_city)
            val ll_next: RelativeLayout =
                popLayout.findViewById(R.id.ll_next_city)
            tvSelectCount?.setVisibility(View.GONE)
            ll_new.setVisibility(View.VISIBLE)
            ll_next.setVisibility(View.GONE)
            recyclerView.setVisibility(View.GONE)
            recycler_new_city?.setVisibility(View.VISIBLE)
        })
        // Switches back so that the counter, both rows and the second-level list are visible.
        popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel)?.setOnClickListener(View.OnClickListener { view: View? ->
            val recyclerView: RecyclerView =
                popLayout.findViewById(R.id.recycler_new_city)
            val ll_new: RelativeLayout = popLayout.findViewById(R.id.ll_new_city)
            val ll_next: RelativeLayout =
                popLayout.findViewById(R.id.ll_next_city)
            tvSelectCount?.setVisibility(View.VISIBLE)
            ll_new.setVisibility(View.VISIBLE)
            ll_next.setVisibility(View.VISIBLE)
            recyclerView.setVisibility(View.VISIBLE)
        })
        // The popup takes 90% of the screen height, e.g. 2160 px on a 2400 px screen. Dismissing
        // makes the counter visible, so every opening starts with it shown.
        cityPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popLayout)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                tvSelectCount?.setVisibility(View.VISIBLE)
            }
        cityPopWindow = cityPopWindowBuild?.create()
        // mHotCityAdapter is first assigned here, after the window is created but before it is
        // shown.
        mHotCityAdapter = CityAdapter()
        mHotCityAdapter.animationEnable = true
        mHotCityAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _, position: Int ->
            val data: MutableList<ProvinceDetail> = mHotCityAdapter.data
            // This uses the same two-city rule as the right list: checking is refused once two
            // cities are chosen in all, unchecking is always allowed.
            if (data[position].check == 0 && checkedCities().size >= 2){
                Toasty.normal(this, "地区只能选择两个").show()
            }else {
                val bean: ProvinceDetail =
                    adapter.data[position] as ProvinceDetail
                bean.check = if (bean.check == 1) 0 else 1
                adapter.notifyItemChanged(position)
            }
        }
        recycler_new_city?.setLayoutManager(GridLayoutManager(this@VolunteerFillActivity, 4))
        recycler_new_city?.setAdapter(mHotCityAdapter)
        // The adapter shows the same objects as mHotCityList, so check flags set on either are
        // seen by both.
        mHotCityAdapter.setList(mHotCityList)
        cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    /** The checked cities: hot cities and every province's cities, "全部" aside. */
    private fun checkedCities() = (mHotCityList + leftList.flatMap { it.children }).filter { it.check == 1 && it.regionName != "全部" }

    /**
     * Unless a confirm was recorded, it rebuilds check flags from cityList. A hot city matches
     * when any cityList entry contains its name, while a right-list city must equal an entry
     * exactly. For example, entry "AB" checks hot city "A" but not a right-list city "A".
     */
    private fun onCityPopupDismissed() {
        println("关闭了")
        if (!isCityConfirm) {
            mHotCityAdapter.data?.forEach { i ->
                i.check = 0
                for (p in cityList) {
                    if (p.contains(i.regionName)) {
                        i.check = 1
                    }
                }
            }
            mHotCityAdapter.notifyDataSetChanged()

            rvRightAdapter?.data?.forEach { i ->
                i.check = 0
                for (p in cityList) {
                    if (p == i.regionName) {
                        i.check = 1
                    }
                }
            }
            rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Toggles one hot city and keeps cityCount, the counter and allList in step. The new flag is
     * copied to the city with the same id in every province, and to all of that province's
     * children when it has exactly two. Checking also marks the matching right-list entry, whose
     * adapter must exist or a NullPointerException is thrown; unchecking posts HotCityCanleEvent
     * instead.
     */
    private fun onHotCityItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (mHotCityList[i].check == 1) {
            mHotCityList[i].check = 0
            mHotCityAdapter.notifyDataSetChanged()
            cityCount -= 1
            tvSelectCount?.setText(cityCount.toString())
            allList.remove(mHotCityList[i])
            for (j in leftList) {
                j.children?.forEach { city ->
                    if (city.id == mHotCityList[i].id) {
                        city.check = 0

                        if (j.children!!.size == 2) {
                            j.children!!.forEach { c ->
                                c.check = 0
                            }
                        }
                    }
                }
            }
            EventBus.getDefault().post(HotCityCanleEvent(mHotCityList[i].id, mHotCityList[i].regionName))
        } else {
            mHotCityList[i].check = 1
            mHotCityAdapter.notifyDataSetChanged()
            cityCount += 1
            tvSelectCount?.setText(cityCount.toString())
            allList.add(mHotCityList[i])
            for (j in leftList) {
                j.children?.forEach { city ->
                    if (city.id == mHotCityList[i].id) {
                        city.check = 1

                        if (j.children!!.size == 2) {
                            j.children!!.forEach { c ->
                                c.check = 1
                            }
                        }
                    }
                }
            }
            for (i1 in rvRightAdapter?.data ?: throw java.lang.NullPointerException()) {
                if (i1.id == mHotCityList[i].id) {
                    i1.check = 1
                    
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data!!.forEach { c ->
                            c.check = 1
                        }
                    }
                }
            }
            rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Wires the four filter buttons under the search bar. Each uses NoDoubleClickListener, so
     * rapid repeated taps do not open a popup twice.
     */
    fun initPop() {
        findViewById<LinearLayout>(R.id.ll_province).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The city popup opens only once hot cities are loaded; otherwise the cities are
                // fetched first and ProvinceObserver builds and shows the popup.
                if (mHotCityList.size > 0) {
                    // The existing window is reopened with a dimmed background at half alpha and
                    // 90% of the screen height.
                    cityPopWindowBuild?.enableBackgroundDark(true)
                    cityPopWindowBuild?.setBgDarkAlpha(.5f)
                    cityPopWindowBuild?.size(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (DipPxUtil.getPhoneHeightPixels(applicationContext) * 0.9).toInt()
                    )
                    cityPopWindowBuild?.create()
                    cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
                    // Hot-city checks are rebuilt from the confirmed cities by substring match,
                    // discarding unconfirmed picks from the last opening.
                    for (i in mHotCityList) {
                        i.check = 0
                    }
                    for (i in mHotCityList) {
                        for (j in cityList) {
                            if (j.contains(i.regionName)) {
                                i.check = 1
                            }
                        }
                    }
                    // The counter restarts at the number of confirmed cities.
                    cityCount = cityList.size
                    tvSelectCount?.setText(cityList.size.toString())
                    mHotCityAdapter.notifyDataSetChanged()

                    // Here the match runs the other way from the hot cities: a child is checked
                    // when its own name contains a confirmed entry, and in a two-child province
                    // both children follow. Every province needs a non-null children list because
                    // of the !!.
                    for (i in leftList) {
                        for (j in i.children!!) {
                            j.check = 0
                        }
                    }
                    for (i in leftList) {
                        for (j in i.children!!) {
                            for (k in cityList) {
                                if (j.regionName.contains(k)) {
                                    j.check = 1
                                    if (i.children!!.size == 2) {
                                        i.children!!.forEach { c ->
                                            c.check = 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                    rvRightAdapter?.notifyDataSetChanged()

                } else {
                    // Without hot cities the list is fetched, and ProvinceObserver receives the
                    // response on the main thread.
                    RetrofitService.getApiService().selectUniversityCity()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ProvinceObserver(this@VolunteerFillActivity))
                }
            }
        })

        // The type list is requested on every tap; SelectTypeObserver handles the response on the
        // main thread.
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                RetrofitService.getApiService().selectType()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SelectTypeObserver(this@VolunteerFillActivity))
            }
        })

        // Flag 0 makes the response build and show the speciality popup, so nothing opens until
        // the categories arrive.
        findViewById<LinearLayout>(R.id.ll_speciality).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                findLevelOne(0)
            }
        })

        findViewById<LinearLayout>(R.id.ll_min_max_num_layout).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                createFenMinMaxBgView()
            }
        })
    }

    fun getType(): Int {
        return type
    }

    /**
     * Only stores the value. It takes effect at the next findLevelOne or findLevelTwo, which sends
     * it and picks the top adapter from it.
     */
    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Replaces the shared map that both level queries write into and send.
     */
    fun setOneLevelMap(oneLevelMap: MutableMap<String, Any>) {
        this.oneLevelMap = oneLevelMap
    }

    fun getOneLevelMap(): MutableMap<String, Any> {
        return oneLevelMap
    }

    fun setTopList(topList: MutableList<LevelOne>) {
        this.topList = topList
    }

    fun getTopList(): List<LevelOne> {
        return topList
    }

    fun setSubjectCategoriesCode(subjectCategoriesCode: String) {
        this.subjectCategoriesCode = subjectCategoriesCode
    }

    fun getSubjectCategoriesCode(): String {
        return subjectCategoriesCode
    }

    fun getRecycleview_top(): RecyclerView? {
        return recycleview_top
    }

    fun setRecycleview_top(recycleview_top: RecyclerView?) {
        this.recycleview_top = recycleview_top
    }

    fun setRecycler_tab2(tab2: RecyclerView?) {
        recycler_tab2 = tab2
    }

    fun getRecycler_tab2(): RecyclerView? {
        return recycler_tab2
    }

    fun getTvChoseCount(): TextView? {
        return tvChoseCount
    }

    fun setTvChoseCount(tvChoseCount: TextView?) {
        this.tvChoseCount = tvChoseCount
    }

    fun getChoseCount(): Int {
        return choseCount
    }

    fun setChoseCount(choseCount: Int) {
        this.choseCount = choseCount
    }

    /**
     * The confirm, clean and batch-change handlers work on whichever adapter is set here.
     */
    fun setMSpecialityAdapter(mSpecialityAdapter: SpecialitySelectAdapter?) {
        this.mSpecialityAdapter = mSpecialityAdapter
    }

    fun getMSpecialityAdapter(): SpecialitySelectAdapter? {
        return mSpecialityAdapter
    }

    /**
     * Handles a single speciality ticked or unticked in the list. The count and live list move by
     * one name. For example, removing "X" records it as a pending deletion, and adding it back
     * only cancels that record, so a later cancel changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: ChoseLevelOneEvent) {
        if (event.isAdd) {
            // The count is raised without checking for a duplicate name in specialityNameList.
            choseCount += 1
            tvChoseCount?.setText(choseCount.toString())
            // Additions go to the live list and, unless they undo a pending removal, to the pending
            // list, so confirmation and cancellation can tell what changed.
            specialityNameList.add(event.speciality.specialityName)
            if (!tempSpecialityDelNameList.remove(event.speciality.specialityName)) tempSpecialityNameList.add(event.speciality.specialityName)
        } else {
            choseCount -= 1
            tvChoseCount?.setText(choseCount.toString())
            // Removes only the first matching name; unless it undoes a pending addition, the removal
            // is also recorded in tempSpecialityDelNameList for later reconciliation.
            specialityNameList.remove(event.speciality.specialityName)
            if (!tempSpecialityNameList.remove(event.speciality.specialityName)) tempSpecialityDelNameList.add(event.speciality.specialityName)
        }
    }

    fun setSearchSpeName(searchSpeName: String) {
        this.searchSpeName = searchSpeName
    }

    fun getSearchSpeName(): String {
        return searchSpeName
    }

    //选择专业pop
    fun initSpecialityPop() {
        // Set only by the confirm button. The dismiss listener reads it to tell a confirmed close
        // from a cancel, which decides whether this session's picks are rolled back.
        var isDismiss = false
        //选择专业pop布局
        val popLayout: View? = View.inflate(this, R.layout.pop_speciality_select_ai, null)

        // Closing with the icon does not set isDismiss, so the dismiss listener rolls the
        // session's picks back.
        popLayout?.findViewById<ImageView>(R.id.iv_pop_close_speciality)?.setOnClickListener {
            specialityPopWindow?.dissmiss()
        }
        //选择专业数量
        tvChoseCount = popLayout?.findViewById<TextView>(com.melsario.aismart.R.id.tv_select_count)
        // The counter opens at the size of the live list.
        tvChoseCount?.text = specialityNameList.size.toString()
        //搜索专业按钮
        popLayout?.findViewById<ImageView>(R.id.iv_search_bt)?.setOnClickListener {
            // Stores the keyword and reloads both levels. Flag 1 keeps the open popup instead of
            // building a new one.
            val speName = popLayout.findViewById<EditText>(R.id.et_search_college)?.text.toString()
            searchSpeName = speName
            findLevelOne(1)
            findLevelTwo()
        }
        //控制坑位点击事件传递给父布局
        popLayout?.findViewById<RelativeLayout>(R.id.rl_speciality_ai)?.setOnClickListener { }
        // The empty listener makes the bottom panel consume taps.
        popLayout?.findViewById<RelativeLayout>(R.id.rl_recycle_layout)?.setOnClickListener {  }
        // Hides only the chosen-speciality panel; the popup stays open.
        popLayout?.findViewById<ImageView>(R.id.iv_close_pop)?.setOnClickListener {
            popLayout.findViewById<RelativeLayout>(R.id.rl_recycle_layout)?.visibility = View.GONE
        }
        //查看已选专业列表
        popLayout?.findViewById<LinearLayout>(R.id.ll_select_count)?.setOnClickListener {
            // The panel opens only when at least one speciality is chosen, and it gets a new
            // adapter each time.
            if (specialityNameList.size != 0) {
                popLayout.findViewById<RelativeLayout>(R.id.rl_recycle_layout)?.visibility = View.VISIBLE
                //最底部专业列表RV
                mBottomSpecialityAdapter = SpecialityBottomAdapter().apply {
                    this.animationEnable = false
                    setOnItemClickListener { _, _, _ -> }
                    // Removing a name here also unticks every child with that name in all groups
                    // and records it as a pending deletion unless it was added in this session.
                    // The panel then redraws from the live list.
                    setOnItemChildClickListener { adapter, view, position ->
                        val shoppingCartBean = specialityNameList[position]
                        //去除左侧选中列表状态
                        mSpecialityAdapter?.data?.forEach {
                            it.children.forEach {
                                if (it.specialityName == shoppingCartBean) {
                                    it.isChoose = false
                                }
                            }
                        }
                        mSpecialityAdapter?.notifyDataSetChanged()
                        choseCount--
                        tvChoseCount?.text = choseCount.toString()
                        specialityNameList.remove(shoppingCartBean)
                        // The name is recorded as a pending deletion unless it undoes a pending addition.
                        if (!tempSpecialityNameList.remove(shoppingCartBean)) tempSpecialityDelNameList.add(shoppingCartBean)
                        mBottomSpecialityAdapter.setList(specialityNameList)
                        mBottomSpecialityAdapter.notifyDataSetChanged()
                    }
                }

                popLayout.findViewById<RecyclerView>(R.id.recycler_bottom)?.adapter =
                        mBottomSpecialityAdapter
                mBottomSpecialityAdapter.setList(specialityNameList)
            }
        }
        //确定按钮
        popLayout?.findViewById<TextView>(com.melsario.aismart.R.id.tv_queding)?.setOnClickListener {
            // Set first, so the dismiss listener triggered at the end of this handler treats the
            // close as confirmed and skips the rollback.
            isDismiss = true
            // removeAll drops every occurrence, e.g. [A, A] with A pending deletion becomes [].
            specialityNameList.removeAll(tempSpecialityDelNameList)
            // The button shows "专业选择" with no pick, the name with one, and the first name plus
            // "..." with more.
            if (specialityNameList.size == 0) {
                findViewById<TextView>(R.id.tv_speciality_select).text =
                    "专业选择"
            } else {
                findViewById<TextView>(R.id.tv_speciality_select).text =
                    if (specialityNameList.size > 1) {
                        specialityNameList[0]+"..."
                    } else {
                        specialityNameList[0]
                    }
            }
            //同步左侧列表的选中状态
            mSpecialityAdapter?.data?.forEach { one ->
                for (name in specialityNameList) {
                    if (one.specialityName == name) {
                        one.isChoose = true
                        break
                    }
                    one.isChoose = false
                }
            }
            mSpecialityAdapter?.notifyDataSetChanged()
            //根据选择专业更新填报自动查询列表
            EventBus.getDefault().post(
                FillSearchEvent(
                    tabIndex + 1,
                    cityList,
                    eduTypeList,
                    schoolFeatureList,
                    schoolTypeList,
                    specialityNameList
                )
            )

            // Dismissing runs the listener, which clears the keyword and both pending lists.
            specialityPopWindow?.dissmiss()
        }
        //清空数据按钮
        popLayout?.findViewById<TextView>(R.id.tv_clean_sp)?.setOnClickListener {
            // The pending lists are cleared too, so closing afterwards without confirming cannot
            // bring the cleared names back.
            specialityNameList.clear()
            tempSpecialityNameList.clear()
            tempSpecialityDelNameList.clear()
            //去除左侧选中列表状态
            mSpecialityAdapter?.data?.forEach {
                it.children.forEach {
                    it.isChoose = false
                }
            }

            choseCount = 0
            tvChoseCount?.text = "0"
            mSpecialityAdapter?.resetCheckALl(false, -1)
            mSpecialityAdapter?.notifyDataSetChanged()
        }

        //一级专业列表RV
        recycleview_top = popLayout?.findViewById(com.melsario.aismart.R.id.recycleview_top)
        // These fields now point into this newest popup, and later level-query responses fill
        // whichever popup was built last.
        rvLeft_tab2 = popLayout?.findViewById(com.melsario.aismart.R.id.rvLeft_tab2)
        recycler_tab2 = popLayout?.findViewById(com.melsario.aismart.R.id.recycler_tab2)
        // Captured by both category listeners. Each smooth scroll goes from the last tapped
        // position to the new one.
        var lastPostion: Int = 0
        val layoutManager = CenterLayoutManager(this,
            RecyclerView.HORIZONTAL, false)
        recycleview_top?.layoutManager = layoutManager


        // Handles the type 0 categories. The tapped category becomes the only chosen one, its code
        // is stored and the second level reloads.
        mTopAdapter1.setOnItemClickListener { _, _, position ->
            //单选模式
            topList.forEach {
                it.isChoose = false
            }
            topList[position].isChoose = true
            mTopAdapter1.notifyDataSetChanged()
            subjectCategoriesCode = topList[position].subjectCategoriesCode
            findLevelTwo()
            //专业屏幕移动定位
            layoutManager.smoothScrollToPosition(recycleview_top,
                RecyclerView.State(),
                lastPostion,
                position)
            if (lastPostion != position) {
                lastPostion = position
            }
        }
        // The same handling for the type 1 categories.
        mTopAdapter0.setOnItemClickListener { _, _, position ->
            //单选模式
            topList.forEach {
                it.isChoose = false
            }
            topList[position].isChoose = true
            mTopAdapter0.notifyDataSetChanged()
            subjectCategoriesCode = topList[position].subjectCategoriesCode
            findLevelTwo()
            //专业屏幕移动定位
            layoutManager.smoothScrollToPosition(recycleview_top,
                RecyclerView.State(),
                lastPostion,
                position)
            if (lastPostion != position) {
                lastPostion = position
            }
        }

        //左侧专业列表RV
        mSpecialityAdapter = SpecialitySelectAdapter()
        //设置RecyclerView的点击效果
        // The adapter registers only the group checkbox (iv_checkbox_all) as clickable, so view
        // is that checkbox; a tap on it ticks or clears the whole group.
        mSpecialityAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //判断状态
            var i = 0
            // Counts the chosen children of the tapped group. All chosen untick the whole group,
            // otherwise the whole group is ticked. For example, a group of 4 with 4 chosen drops
            // choseCount by 4, while with 2 chosen it adds only the 2 names missing from the list,
            // so the count rises by 2.
            mSpecialityAdapter?.data?.get(position)?.children?.forEach {
                if (it.isChoose) {
                    i++
                }
            }

            //首先改变数量的显示
            if (i == mSpecialityAdapter?.data?.get(position)?.children?.size) {
                // The adapter's group state is cleared before the children are walked.
                mSpecialityAdapter?.resetCheckALl(false, position)
                //去掉整个选中效果
                view.setBackgroundResource(R.drawable.icon_uncheck)
                //减去子列表被选中的个数
                mSpecialityAdapter?.data?.get(position)?.children?.forEach {
                    // Every child of a fully chosen group was counted, so each one lowers the
                    // count.
                    choseCount--
                    specialityNameList.remove(it.specialityName)
                    // Remembered, unless it undoes a pending addition, so a cancelled popup can add
                    // these names back to specialityNameList.
                    if (!tempSpecialityNameList.remove(it.specialityName)) tempSpecialityDelNameList.add(it.specialityName)
                    it.isChoose = false
                }
                tvChoseCount?.text = choseCount.toString()
            } else {
                //就加上
                mSpecialityAdapter?.resetCheckALl(true, position)
                view.setBackgroundResource(R.drawable.icon_checked)
                mSpecialityAdapter?.data?.get(position)?.children?.forEach {
                    // Names already in the list are skipped, so neither the count nor the list
                    // gets duplicates.
                    if (!specialityNameList.contains(it.specialityName)) {
                        choseCount++
                        specialityNameList.add(it.specialityName)
                        // Remembered, unless it undoes a pending removal, so a cancelled popup can
                        // remove these names from specialityNameList again.
                        if (!tempSpecialityDelNameList.remove(it.specialityName)) tempSpecialityNameList.add(it.specialityName)
                    }
                    it.isChoose = true
                }
                tvChoseCount?.text = choseCount.toString()
            }
            mSpecialityAdapter?.notifyDataSetChanged()
        }

        // The size of -1 is ViewGroup.LayoutParams.MATCH_PARENT. A tap outside also dismisses, and
        // that counts as a cancel.
        specialityPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popLayout)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .enableOutsideTouchableDissmiss(true)
            .size(-1, (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt())
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                // 关闭时清空搜索；未点确定则撤销本次的选择变化
                println("关闭了")
                searchSpeName = ""
                popLayout?.findViewById<EditText>(R.id.et_search_college)?.setText("")
                if (!isDismiss) {
                    // Undoes the session. For example, opened with [A], the user adds B and
                    // removes A, giving a live list of [B], additions [B] and deletions [A]; the
                    // cancel gives [A] again.
                    specialityNameList.removeAll(tempSpecialityNameList)
                    specialityNameList.addAll(tempSpecialityDelNameList)
                    mSpecialityAdapter?.data?.forEach { one ->
                        for (s in specialityNameList) {
                            if (one.specialityName == s) {
                                one.isChoose = true
                                continue
                            }
                            one.isChoose = false
                        }
                    }
                    mSpecialityAdapter?.notifyDataSetChanged()
                    // The count is reset to match the restored list.
                    choseCount = specialityNameList.size
                }
                // Runs on every close, confirmed or not, so each session starts with empty pending
                // lists.
                tempSpecialityNameList.clear()
                tempSpecialityDelNameList.clear()
            }
        // The window is shown under the activity's root layout.
        specialityPopWindow = specialityPopWindowBuild?.create()
        specialityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    // 根据 专业名称 模糊查找
    fun findLevelOne(flag: Int) {
        // The first-level query sends an empty specialityName, the keyword, a page size of 20,
        // pageNo and type, plus any keys earlier calls left in the shared map.
        oneLevelMap["specialityName"] = ""
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelOne(oneLevelMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    // With flag 0 the popup is built here, before the views below are used,
                    // because the view fields point into it.
                    if (flag == 0) {
                        initSpecialityPop()
                    }
                    topList = t.data
                    // An empty result hides all three lists and skips the second-level query.
                    if (topList.size == 0) {
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                        return
                    }
                    // type 0 uses mTopAdapter1 and type 1 uses mTopAdapter0. In both cases the
                    // first category starts chosen.
                    if (type == 0) {
                        recycleview_top?.adapter = mTopAdapter1
                        topList[0].isChoose = true
                        mTopAdapter1.setList(t.data)
                    } else {
                        topList[0].isChoose = true
                        recycleview_top?.adapter = mTopAdapter0
                        mTopAdapter0.setList(t.data)
                    }

                    if (topList.size > 0) {
                        subjectCategoriesCode = topList[0].subjectCategoriesCode
                    }
                    // Loads the groups of the category just chosen.
                    findLevelTwo()
                }

                // Errors are dropped, so with flag 0 a failed request opens no popup.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Queries the second level for the chosen category code and keyword. The response marks the
     * children whose names are already in specialityNameList, so reopening or searching shows
     * earlier picks, e.g. ["X"] ticks every child named "X". An empty result hides the lists.
     */
    fun findLevelTwo() {
        oneLevelMap["classFlag"] = "2"
        oneLevelMap["subjectCategoriesCode"] = subjectCategoriesCode
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelTwo(oneLevelMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    leftListLevelTwo = t.data
                    specialityLeftNavigationAdapter = AiLevelTwoLeftNavAdapter(leftListLevelTwo.toMutableList())
                    // A new left adapter is attached on every response.
                    rvLeft_tab2?.adapter = specialityLeftNavigationAdapter
                    specialityLeftNavigationAdapter?.setList(leftListLevelTwo)

                    // Uses the adapter made in initSpecialityPop, so that popup must already
                    // exist.
                    recycler_tab2?.adapter = mSpecialityAdapter
                    if (leftListLevelTwo.size > 0) {
                        // 设置 二级专业的加载
                        specialityLeftNavigationAdapter?.setChoose(0)
                        // 把 specialityNameList 已选中的专业进行显示
                        specialityNameList.forEach {
                            leftListLevelTwo.forEach { levelOne ->
                                levelOne.children.forEach { two ->
                                    if (it == two.specialityName) {
                                        two.isChoose = true
                                    }
                                }
                            }
                        }
                        mSpecialityAdapter?.setList(leftListLevelTwo)
                    } else {
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                    }
                    // The linkage is wired again for the new left adapter.
                    specialityRecyclerViewLinkage()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Builds the college-type popup: education types as labels, features and types as 3-column
     * grids. Each toggle flips the option's check flag and adds or removes its name in both the
     * live list and the session list. Confirm labels the button and posts FillSearchEvent. Closing
     * without confirming takes the session's additions back out and recomputes the flags.
     */
    fun initCollegeTypePopupWindow() {
        val view = View.inflate(this@VolunteerFillActivity, R.layout.pop_college_type, null)

        // A local counter view and count, separate from the speciality fields with the same names.
        // The lambdas below update this local count.
        var tvChoseCount = view?.findViewById<TextView>(R.id.tv_chose_count)

        // The count starts as the total number of names in the three live lists.
        var choseCount = eduTypeList.size + schoolFeatureList.size + schoolTypeList.size
        tvChoseCount?.text = choseCount.toString()

        val labels = view?.findViewById<LabelsView>(com.melsario.aismart.R.id.labels)
        // Collects the label positions to preselect, e.g. eduType [a, b, c] with eduTypeList [c]
        // gives [2].
        var index = 0
        val list = ArrayList<Int>()
        for (china in eduType) {
            for (selectBean in eduTypeList) {
                if (china.name == (selectBean)) {
                    china.check = 1
                    list.add(index)
                }
            }
            index++
        }
        // The "公办" and "民办" labels are widened to 95 dp. Each label shows the option's name.
        labels?.setLabels(eduType) { i, p1, chinese ->
            if (chinese.name == "公办" || chinese.name == "民办") {
                i.width = DipPxUtil.dip2px(this@VolunteerFillActivity,95f)
            }
            chinese.name
        }
        labels?.setSelects(list)

        // The option's own check flag decides whether to add or remove, not the listener's
        // isSelect argument.
        labels?.setOnLabelSelectChangeListener { label, data, isSelect, position ->
            println("item点击---" + eduType.size)
            if (eduType[position].check == 1) {

                eduType[position].check = 0
                eduTypeList.remove(eduType[position].name)
                tempEduTypeList.remove(eduType[position].name)
                choseCount--
            } else {
                eduType[position].check = 1
                eduTypeList.add(eduType[position].name)
                tempEduTypeList.add(eduType[position].name)
                choseCount++
            }
            tvChoseCount?.text = choseCount.toString()
        }

        val recycler_SchoolFeature = view?.findViewById<RecyclerView>(R.id.recycler_SchoolFeature)
        val recycler_SchoolType = view?.findViewById<RecyclerView>(R.id.recycler_SchoolType)

        mSchoolFeatureAdapter = SchoolFeatureAdapter()
        mSchoolFeatureAdapter.animationEnable = true
        //item点击事件
        mSchoolFeatureAdapter.setOnItemClickListener { adapter, view1, position ->
            if (schoolFeature[position].check == 1) {
                schoolFeature[position].check = 0
                schoolFeatureList.remove(schoolFeature[position].name)
                tempSchoolFeatureList.remove(schoolFeature[position].name)
                choseCount--
            } else {
                schoolFeature[position].check = 1
                schoolFeatureList.add(schoolFeature[position].name)
                tempSchoolFeatureList.add(schoolFeature[position].name)
                choseCount++
            }
            tvChoseCount?.text = choseCount.toString()
            mSchoolFeatureAdapter.notifyDataSetChanged()
        }
        recycler_SchoolFeature?.layoutManager =
            GridLayoutManager(this@VolunteerFillActivity,3)
        recycler_SchoolFeature?.adapter = mSchoolFeatureAdapter
        // Pre-checks features whose names are already chosen.
        for (china in schoolFeature) {
            for (selectBean in schoolFeatureList) {
                if (china.name == (selectBean)) {
                    china.check = 1
                }
            }
        }
        mSchoolFeatureAdapter.setList(schoolFeature)



        mSchoolTypeAdapter = SchoolTypeAdapter()
        mSchoolTypeAdapter.animationEnable = true
        //item点击事件
        mSchoolTypeAdapter.setOnItemClickListener { adapter, view12, position ->
            if (schoolType[position].check == 1) {
                schoolType[position].check = 0
                schoolTypeList.remove(schoolType[position].name)
                tempSchoolTypeList.remove(schoolType[position].name)
                choseCount--
            } else {
                schoolType[position].check = 1
                schoolTypeList.add(schoolType[position].name)
                tempSchoolTypeList.add(schoolType[position].name)
                choseCount++
            }
            tvChoseCount?.text = choseCount.toString()
            mSchoolTypeAdapter.notifyDataSetChanged()
        }
        recycler_SchoolType?.layoutManager =
            GridLayoutManager(this@VolunteerFillActivity,3)
        recycler_SchoolType?.adapter = mSchoolTypeAdapter
        // Pre-checks types whose names are already chosen.
        for (china in schoolType) {
            for (selectBean in schoolTypeList) {
                if (china.name == (selectBean)) {
                    china.check = 1
                }
            }
        }
        mSchoolTypeAdapter.setList(schoolType)


        val ivPopClose = view?.findViewById<ImageView>(R.id.ivPopClose)
        ivPopClose?.setOnClickListener {
            collegeTypePopWindow?.dissmiss()
        }
        val tvClean = view?.findViewById<TextView>(R.id.tvClean)
        // Clears the flags, labels and all six lists. Because the session lists are emptied too, a
        // later cancel has nothing to roll back.
        tvClean?.setOnClickListener {
            for (index in 0 until eduType.size) {
                eduType[index].check = 0
            }
            labels?.clearAllSelect()

            for (index in 0 until schoolFeature.size) {
                schoolFeature[index].check = 0
            }
            mSchoolFeatureAdapter.notifyDataSetChanged()
            for (index in 0 until schoolType.size) {
                schoolType[index].check = 0
            }
            mSchoolTypeAdapter.notifyDataSetChanged()
            eduTypeList.clear()
            schoolFeatureList.clear()
            schoolTypeList.clear()

            tempSchoolFeatureList.clear()
            tempSchoolTypeList.clear()
            tempEduTypeList.clear()
            tvChoseCount?.text = "0"
            choseCount = 0
        }
        val tvQueding = view?.findViewById<TextView>(R.id.tvQueding)
        tvQueding?.setOnClickListener {
            isUnversityConfirm = true
            // Builds the button label from all chosen names. For example, [a] and [b] give "a,b,",
            // and the trailing comma is then removed.
            var collegeType = ""
            for (eb in eduTypeList) {
                collegeType += eb + ","
            }
            for (eb in schoolFeatureList) {
                collegeType += eb + ","
            }
            for (eb in schoolTypeList) {
                collegeType += eb + ","
            }
            if (collegeType.isNotEmpty()) {
                if (collegeType[0].toString() == ",") {
                    collegeType.substring(1)
                }
                // Removes the final comma so the label reads "a,b".
                if (collegeType[collegeType.length - 1].toString() == ",") {
                    collegeType = collegeType.substring(0, collegeType.length - 1)
                }
            }
            // With nothing chosen the button shows "院校类型".
            if (collegeType == "") {
                findViewById<TextView>(R.id.tv_year).text = "院校类型"
            } else {
                findViewById<TextView>(R.id.tv_year).text = collegeType
            }

            EventBus.getDefault()
                .post(FillSearchEvent(tabIndex + 1, cityList, eduTypeList, schoolFeatureList, schoolTypeList, specialityNameList))

            // The confirmed names stay in the live lists; only the session lists are emptied.
            tempSchoolFeatureList.clear()
            tempEduTypeList.clear()
            tempSchoolTypeList.clear()
            collegeTypePopWindow?.dissmiss()
        }
        collegeTypePopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this@VolunteerFillActivity)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .enableOutsideTouchableDissmiss(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, (DipPxUtil.getPhoneHeightPixels(this.getApplicationContext()) * 0.9).toInt())
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                println("关闭了")
                // Closed without confirming: drop the selections made in this session
                if (!isUnversityConfirm) {
                    for (index in 0 until eduType.size) {
                        eduType[index].check = 0
                    }
                    // Only names added in this session are removed. The flags are then rebuilt
                    // from what remains.
                    eduTypeList.removeAll(tempEduTypeList)

                    for (china in eduType) {
                        for (selectBean in eduTypeList) {
                            if (china.name == (selectBean)) {
                                china.check = 1
                            }
                        }
                    }
                    for (index in 0 until schoolFeature.size) {
                        schoolFeature[index].check = 0
                    }
                    schoolFeatureList.removeAll(tempSchoolFeatureList)

                    for (china in schoolFeature) {
                        for (selectBean in schoolFeatureList) {
                            if (china.name == (selectBean)) {
                                china.check = 1
                            }
                        }
                    }
                    for (index in 0 until schoolType.size) {
                        schoolType[index].check = 0
                    }
                    schoolTypeList.removeAll(tempSchoolTypeList)
                    for (china in schoolType) {
                        for (selectBean in schoolTypeList) {
                            if (china.name == (selectBean)) {
                                china.check = 1
                            }
                        }
                    }
                    mSchoolFeatureAdapter.notifyDataSetChanged()
                    mSchoolTypeAdapter.notifyDataSetChanged()
                }

                // Runs on every close, so the next session starts with empty session lists.
                tempSchoolFeatureList.clear()
                tempEduTypeList.clear()
                tempSchoolTypeList.clear()
            }
        collegeTypePopWindow = collegeTypePopWindowBuild!!.create()
        collegeTypePopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    /**
     * Counts the three tab categories for the current table and score range, sending an empty
     * batch and "" for a null scheme id. The response sets the titles, the batch label, and the
     * score and rank labels. It updates batch and type only when a batch is returned, and ends by
     * redrawing the tab texts. Errors are dropped.
     */
    fun selectCWB() {
        RetrofitService.getApiService().selectCWB(schemeId ?: "", "", minScoreStr, maxScoreStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CWB>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: BaseBean<CWB>) {
                        // For example, a chongNum of 12 becomes "可冲击 12".
                        titles = listOf("可冲击 " + t.data.chongNum, "较稳妥 " + t.data.wenNum, "可保底 " + t.data.baoNum)
                        findViewById<TextView>(R.id.tv_batch_bottom).text = t.data.batch

                        if (t.data.batch != null) {
                            batch = t.data.batch
                            if (batch.contains("专科")) {
                                //专科
                                setType(1)
                            } else {
                                setType(0)
                            }
                        }
                        findViewById<TextView>(R.id.tv_year1Score).text = t.data.schemeScore.toString()
                        findViewById<TextView>(R.id.tv_studentRank).text = t.data.stuRank.toString() + ""

                        // Stored from the response as a string.
                        popSubjectStr = t.data.subjectStr.toString()
                        setTabTitle()
                    }


                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    /**
     * Recounts with the current batch as well as the score range. Only the tab titles change;
     * batch, score and rank labels stay as they are.
     */
    fun selectBatchCWB() {
        RetrofitService.getApiService().selectCWB(schemeId ?: "", batch, minScoreStr, maxScoreStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CWB>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: BaseBean<CWB>) {
                        titles = listOf("可冲击 " + t.data.chongNum, "较稳妥 " + t.data.wenNum, "可保底 " + t.data.baoNum)

                        setTabTitle()
                    }


                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }


    /**
     * Sets up the screen in order: navigation-bar padding, the intent's route and scheme id,
     * cached counts and customer, the route-2 extras, the score range, the tabs, click listeners,
     * the batch button, the initial tab and the keyboard listener. batch, type and batchNum are
     * settled before initTab, because the fragments receive batchNum when they are created there.
     */
    override fun initView() {
        // When the navigation bar is showing, the root gets bottom padding of its height so the
        // bottom bar stays above it.
        if (isNavigationBarShow(windowManager)) {
            val height: Int = getNavigationBarHeight(this);
            findViewById<RelativeLayout>(R.id.rl_root_zhiyuan).setPadding(0, 0, 0, height)
        } else {
            findViewById<RelativeLayout>(R.id.rl_root_zhiyuan).setPadding(0, 0, 0, 0)
        }
        route = getIntent().getIntExtra("route", 0)

        // Always overwrites the shared value, so an id left by an earlier screen is not carried
        // over.
        schemeId = getIntent().getStringExtra("schemeId") ?: ""

        if (schemeId != "") {
            selectSchemeDetail()
        }

        // The first element parsed from the "cwb" preference provides the initial tab texts.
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

            // The !! requires the cached customer to have a school province id.
            provinceId = mDcustomer?.schoolProvinceId!!
            year = mDcustomer?.className ?: ""
            batch = mDcustomer?.batch ?: "--"
            // type follows the batch name, as in every other place batch is set.
            if (batch.contains("专科")) {
                //专科
                type = 1
            } else {
                type = 0
            }
            // Holds "--" when the customer has no batch.
            batchNum = mDcustomer?.batch ?: "--"
            gaokaoScore = mDcustomer?.estimateScore!!
            studentRank = mDcustomer?.studentRank!!

            findViewById<TextView>(R.id.tv_batch_bottom).text = batch
            findViewById<TextView>(R.id.tv_year1Score).text = mDcustomer?.estimateScore.toString()
            findViewById<TextView>(R.id.tv_studentRank).text = mDcustomer?.studentRank.toString() + ""
        }


        if (route == 2) {
            batchNum = intent.getStringExtra("batchNum").toString()
            // With route 2 the table count comes from the caller rather than from the detail
            // request.
            addVolunteerNumber = intent.getIntExtra("addCount", 0)
            findViewById<TextView>(R.id.tv_new_table).text = "我的志愿表(" + addVolunteerNumber + ")"
            //判断是否是AI生成志愿表，是则复制带出新的志愿表
            selectCWB()

            if (intent.getStringExtra("ai") == "1") {
                // The copy runs after selectCWB has been sent, so those counts are requested with
                // the original id before copyScheme replaces it.
                copyScheme()
            }
        }
        /** 以上为志愿表初始化  **/

        /** 以下为分层筛选项目初始化  **/
        getPageStuScoreInit()

        // Builds the pages, which are created with the batchNum settled above.
        initTab()


        // The loading indicator is hidden after a fixed 800 ms, whatever the pages do. The page
        // for tabIndex + 1 receives the typed name in UniversityName.
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            YUtils.showLoading(this, "")
            Handler().postDelayed({
                YUtils.hideLoading()
            }, 800)
            EventBus.getDefault().post(UniversityName(tabIndex + 1, findViewById<EditText>(R.id.et_zhiyuantianbao_search).text.toString()))
        }

        // Without a table a new one is created; otherwise the table's detail screen opens with its
        // id.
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

        // A table's batch is fixed: once a scheme exists only a toast appears. Without one, the
        // built popup is reshown, or the batch list is fetched first and BatchListObserver
        // receives it.
        findViewById<LinearLayout>(R.id.ll_pici_bg_layout)?.setOnClickListener {

            if (schemeId != null && schemeId != "") {
                Toasty.normal(this, " 无法跨批次进行志愿填报，重新进入自主填报更换批次即可！").show()
            } else {
                if (batchPopWindow != null) {
                    batchPopupWindowBuilder?.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)?.create()
                    batchPopWindow?.showAsDropDown(findViewById(R.id.rl_root_zhiyuan))
                } else {

                    RetrofitService.getApiService()
                            .getBatchNumList(mutableMapOf())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(BatchListObserver(this))
                }
            }
        }

        // The "index" extra picks the first tab, defaulting to 0. Values outside 0 to 2 show the
        // first page without styling any tab.
        tabIndex = intent.getIntExtra("index", 0)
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
        // Grows the score-range popup's layout to 500 dp while the keyboard is up and shrinks it
        // to 230 dp after. It does nothing before that popup has been built.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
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
     * Score range kept as strings; "" means no range. It is sent in both counting requests, filled
     * by getPageStuScoreInit, edited in the score-range popup and cleared when the batch changes.
     */
    var minScoreStr = ""
    var maxScoreStr = ""

    /** 获取分数区间参数*/
    fun getPageStuScoreInit() {
        // The scheme id is sent only when one is set; otherwise the request goes out with an empty
        // map.
        val map = LinkedHashMap<String, Any>()
        if (!schemeId.isNullOrEmpty() && schemeId!!.isNotEmpty()){
            map["schemeId"] = schemeId.toString()
        }
        RetrofitService.getApiService()
            .getStuScoreInit(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<CustomerMinMaxScore>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<CustomerMinMaxScore>) {
                    // Only a status of 1 fills the range and its labels. Other responses and
                    // errors leave both empty.
                    if (t.status == 1) {
                        minScoreStr = t.data.minScore.toString()
                        maxScoreStr = t.data.maxScore.toString()
                        tv_fen_qujian_min_text.text =
                            "" + minScoreStr
                        tv_fen_qujian_max_text.text = "" + maxScoreStr //设置滑块两端的值描述
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }
    /** 复制一份方案*/
    fun copyScheme() {
            // Without a scheme id no request is made. On status 1 the copy's id becomes the
            // current table, and the pages get CreateSchemeSuccess with the id, 2 and tabIndex +
            // 1.
            schemeId?.let {
                RetrofitService.getApiService()
                    .copyAiScheme(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<String>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseBean<String>) {
                            if (t.status == 1) {
                                schemeId = t.data
                                EventBus.getDefault().post(CreateSchemeSuccess(schemeId!!,2,tabIndex+1))
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    })
            }
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_zhiyuantianbao
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /** 设置 tab 的名称*/
    fun setTabTitle() {
        // Writes the titles into the three text tabs only. The XTabLayout tabs keep the texts they
        // were created with in initTab.
        tv_kechongji.text = titles[0]
        tv_jiaowentuo.text = titles[1]
        tv_kebaodi.text = titles[2]

    }
    /** 初始化 顶部滑动模块*/
    fun initTab() {

        println("initTab initTabinitTabinitTab 123123")
        // Each text tab styles itself as selected, clears the other two, and moves the pager and
        // tabIndex to its position, as the TabEvent handler does.
        tv_kechongji.setOnClickListener {
            tv_kechongji.setTextColor(this.resources.getColor(R.color.color_C01444))
            tv_jiaowentuo.setTextColor(this.resources.getColor(R.color.black))
            tv_kebaodi.setTextColor(this.resources.getColor(R.color.black));
            ll_kechongji.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_jiaowentuo.setBackgroundResource(0)
            ll_kebaodi.setBackgroundResource(0)
            college_viewpager_zhiyuan.currentItem = 0
            tabIndex = 0
        }
        tv_jiaowentuo.setOnClickListener {
            tv_jiaowentuo.setTextColor(this.resources.getColor(R.color.color_254FEF))
            tv_kechongji.setTextColor(this.resources.getColor(R.color.black))
            tv_kebaodi.setTextColor(this.resources.getColor(R.color.black))
            ll_jiaowentuo.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_kechongji.setBackgroundResource(0)
            ll_kebaodi.setBackgroundResource(0)
            college_viewpager_zhiyuan.currentItem = 1
            tabIndex = 1
        }
        tv_kebaodi.setOnClickListener {
            tv_kebaodi.setTextColor(this.resources.getColor(R.color.color_57BC9E))
            tv_kechongji.setTextColor(this.resources.getColor(R.color.black))
            tv_jiaowentuo.setTextColor(this.resources.getColor(R.color.black))
            ll_kebaodi.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_kechongji.setBackgroundResource(0)
            ll_jiaowentuo.setBackgroundResource(0)
            college_viewpager_zhiyuan.currentItem = 2
            tabIndex = 2
        }

        // One XTabLayout tab per title as it stands now. Later title changes do not rename these
        // tabs.
        for (s in titles) {
            tab_layout_zhiyuan.addTab(tab_layout_zhiyuan.newTab().setText(s))
        }
        var adapter = ComViewPagerAdapter(supportFragmentManager, titles)

        // The pages are numbered 1 to 3, matching the tabIndex + 1 carried by every event.
        adapter.addFragment(FillFragment.newInstance(1,   batchNum?: ""))
        adapter.addFragment(FillFragment.newInstance(2,  batchNum?: ""))
        adapter.addFragment(FillFragment.newInstance(3,  batchNum?: ""))

        // With three pages, a limit of 2 keeps every page alive whichever page is shown.
        college_viewpager_zhiyuan.offscreenPageLimit = 2
        college_viewpager_zhiyuan.adapter = adapter
        // Paging moves the XTabLayout selection along with the pager.
        college_viewpager_zhiyuan.addOnPageChangeListener(
            XTabLayout.TabLayoutOnPageChangeListener(
                tab_layout_zhiyuan
            )
        )
        // Selecting an XTabLayout tab moves the pager and sets tabIndex. The text tabs are not
        // restyled here.
        tab_layout_zhiyuan.setOnTabSelectedListener(object :
            XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(@org.jetbrains.annotations.Nullable tab: XTabLayout.Tab?) {
                college_viewpager_zhiyuan.currentItem = tab?.position!!

                tabIndex = tab?.position!!


            }

            override fun onTabUnselected(@org.jetbrains.annotations.Nullable tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(@org.jetbrains.annotations.Nullable tab: XTabLayout.Tab?) {

            }
        })
    }




    private fun onSpecialityItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    private fun onBatchPopupWindowClick(position: View) {
    }

    private fun onSpecialityPopClickOne(position: View) {
    }

    private fun onSpecialityPopClickTwo(position: View) {
    }

    /**
     * Detects the soft keyboard by comparing the visible height of the window's decor view between
     * layout passes. A drop of more than 200 px is reported as the keyboard showing, and a rise of
     * more than 200 px as it hiding, each with the size of the change.
     */
    class SoftKeyBoardListener(activity: Activity) {
        /**
         * The first layout pass only records the height. Changes of 200 px or less are ignored and
         * do not move this baseline. For example, 2200 then 1400 reports keyBoardShow(800), and
         * 1400 back to 2200 reports keyBoardHide(800).
         */
        internal var rootViewVisibleHeight = 0

        private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

        /**
         * The whole window's decor view, so a change anywhere in the window is measured.
         */
        private val rootView: View = activity.window.decorView

        interface OnSoftKeyBoardChangeListener {
            fun keyBoardShow(height: Int)
            fun keyBoardHide(height: Int)
        }

        init {
            rootView.viewTreeObserver.addOnGlobalLayoutListener { //获取root在窗体的可视区域
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                val rootInvisibleHeight = rect.height()
                println("" + rootInvisibleHeight)
                //首次回调只记录可视高度
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = rootInvisibleHeight
                    return@addOnGlobalLayoutListener
                }
                if (rootViewVisibleHeight == rootInvisibleHeight) {
                    return@addOnGlobalLayoutListener
                }
                //可视高度减少超过200，则键盘显示
                if (rootViewVisibleHeight - rootInvisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardShow(rootViewVisibleHeight - rootInvisibleHeight)
                    }
                    rootViewVisibleHeight = rootInvisibleHeight
                    return@addOnGlobalLayoutListener
                }

                //可视高度增加超过200，则键盘隐藏
                if (rootInvisibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardHide(rootInvisibleHeight - rootViewVisibleHeight)
                    }
                    rootViewVisibleHeight = rootInvisibleHeight
                    return@addOnGlobalLayoutListener
                }

            }
        }

        companion object {
            /**
             * Each call creates a new detector with its own global layout listener on the
             * activity's window.
             */
            fun setListener(
                activity: Activity,
                onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
            ) {
                val softKeyBoardListener = SoftKeyBoardListener(activity)
                softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
            }
        }

        private fun setOnSoftKeyBoardChangeListener(
            onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
        ) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }
    }
}
