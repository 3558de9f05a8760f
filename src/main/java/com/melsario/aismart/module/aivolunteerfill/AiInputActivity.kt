/*
 * Gathers the inputs for one generated application scheme on a single screen: score, batch, exam
 * subjects, intended cities, specialities, university types, careers, a scheme mode and three
 * special-program flags. initView reads the stored customer JSON, prefills the score, batch and
 * subject rows, and wires each row to a server request whose result opens a popup. Each popup
 * edits shared selection lists in place, and a confirm flag or a pair of temp lists lets a close
 * without confirm put those lists back. Speciality data pages through findLevelOne and
 * findLevelTwo with a page counter held in the companion object, and the generate button checks
 * card access before validating, animating and sending the request.
 */
package com.melsario.aismart.module.aivolunteerfill

import android.app.ActionBar
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.CenterLayoutManager
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.ProvniceLeftNavAdapter
import com.melsario.aismart.adapter.SpecialityBottomAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter0
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.Career
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail
import com.melsario.aismart.bean.UniversityType
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.melsario.aismart.event.ChoseLevelOneEvent
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.NonCopyPasteEditText
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.AiBatchPopupWindow
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.SubServiceType0PopWindow
import com.melsario.aismart.views.SubServiceType1PopWindow
import com.melsario.aismart.views.SubServiceType2PopWindow
import com.yechaoa.yutilskt.SpUtil
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_ai_input.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiInputActivity : BaseActivity() {

    //0 本科 1 专科
    private var type = 0
    /**
     * First customer parsed from the stored JSON in initView. Its province, year, total score,
     * batch and subject values seed the rows and the requests below, and several of those reads
     * use !! on it.
     */
    var dcustomer:Dcustomer? = null

    /**
     * Points into the most recently inflated city popup layout; it stays null until
     * initCollegeCityPopupWindow runs, so count updates made before that are skipped by the safe
     * calls.
     */
    private var tvSelectCount: TextView? = null //选择城市的数量
    /**
     * Points into the most recently built speciality popup and is reassigned each time
     * initSpecialityPop runs; subScribeFun, the clear handlers and the batch callback all write
     * the running choseCount into it.
     */
    private var tvChoseCount: TextView?=null//选择专业数量

    //专业索引适配器
    var specialityLeftNavigationAdapter: AiLevelTwoLeftNavAdapter?=null//level 2标签adapter
    /**
     * Grouped list on the right of the speciality popup, created in initSpecialityPop. Its items
     * are level-one groups whose children carry isChoose flags, which the handlers below keep in
     * step with specialityNameList by comparing specialityName strings.
     */
    var mSpecialityAdapter: SpecialitySelectAdapter? = null

    //底部专业列表适配器
    private lateinit var mBottomSpecialityAdapter: SpecialityBottomAdapter


    var recycleview_top: RecyclerView? = null

    //二级菜单列表
    var rvLeft_tab2: RecyclerView? = null
    var recycler_tab2: RecyclerView? = null

    //城市pop
    private var cityPopWindow: CommonPopupWindow? = null

    //专业pop
    private var specialityPopWindow: CommonPopupWindow? = null

    //大学类型/层次pop
    private var unTypePopWindow: CommonPopupWindow? = null

    //职业pop
    private var careerPopWindow: CommonPopupWindow? = null

    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var specialityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    var unTypePopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var careerPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null

    //所选城市数量
    private var cityCount = 0
    //所选专业id数量
    private var choseCount = 0

    /**
     * Set to true only by the city confirm button. The city popup's dismiss listener and
     * onPopupDismiss read it to decide whether to throw away allList, cityCount and the hot and
     * second-level checks.
     */
    private var isCityConfirm = false //判断是否点击了确定
    // 是否确认了大学类型/层次
    var isUnTypeConfirm = false
    // 是否确认了职业
    var isCareerConfirm = false

    // 大学类型层次及职业数据
    var mUniversityTypeAndCareer: UniversityTypeAndCareer? = null

    private var rvLeftRecycleview: RecyclerView? = null //左边RecyclerView
    //一级菜单的适配器
    private val leftNavigationAdapter: ProvniceLeftNavAdapter by lazy(LeftNavigationAdapterFactory())
    //所有一级菜单的内容
    var leftList: List<ProvinceDetail> = emptyList()

    private var rvRightRecycleviewCity: RecyclerView? = null //右边RecyclerView
    /**
     * Holds the children of the province picked on the left. Its current data list is the one the
     * two-entry rule and hotCityCanleEvent work on, so those only ever touch the province on
     * screen.
     */
    private var rvRightAdapter: CityRightItemAdapter? = null

    //热门城市rv
    private lateinit var mHotCityAdapter: CityAdapter
    /**
     * Hot-city entries. They are separate objects from the province children, so every toggle
     * mirrors its check flag to the other lists by comparing ids. onCityClick uses a non-empty
     * list as the sign that city data has already been loaded.
     */
    var mHotCityList: List<ProvinceDetail> = ArrayList()
    //二级城市rv
    private lateinit var mTwoLevelCityAdapter: CityAdapter
    var mTwoCityList: List<ProvinceDetail> = ArrayList()
    /**
     * Working set of entries checked in any of the three city lists while the popup is open. The
     * confirm button turns it into cityList and keeps only entries whose check flag is still 1, so
     * stale entries left in it are filtered out there.
     */
    private var allList: MutableList<ProvinceDetail> = mutableListOf() //选择城市列表

    private var unLabels: LabelsView? = null
    var careerLabels: LabelsView? = null

    //subject subjectSelect
    var subjectType: String? = null
    private var showSubjectTypeStr: String? = null
    var map: MutableMap<String, Any> = LinkedHashMap()

    private var mSubject: Subject? = null

    //专业id列表
    var specialList: MutableList<String> = mutableListOf()

    // 志愿批次
    var batchNum = ""

    //职业选择列表
    val occupationList = mutableListOf<String>()
    /**
     * Careers added during the career popup that is currently open. It is cleared on confirm and
     * again on every dismiss, so it never outlives one popup session.
     */
    val tempOccupationList = mutableListOf<String>()

    /**
     * Rebuilt from mUniversityTypeAndCareer each time showUnTypePop runs. Every entry starts with
     * check 0, and only names already in universityTypeList are re-checked.
     */
    var universityList: MutableList<UniversityType> = mutableListOf()//所有办学性质
    // 大学类型层次列表
    val universityTypeList = mutableListOf<String>()//筛选的办学性质结果列表
    /**
     * Names added or removed while the type popup is open. The clear button empties it, and a
     * dismiss without confirm empties it after universityTypeList is restored.
     */
    val tempUniversityTypeList = mutableListOf<String>()
    /**
     * Rebuilt from the cached career names each time showUnZhiYePop runs, with every entry
     * starting unchecked.
     */
    var careerList: MutableList<Career> = ArrayList()


    /**
     * Reassigned on each showFailPop call; the buy button dismisses whichever popup it holds at
     * that moment.
     */
    private var vipPop: PopupWindow? = null


    //更新专业的左侧一级菜单
    private val mTopAdapter1 by lazy(TopAdapter1Factory())
    //更新专业的底部菜单
    private val mTopAdapter0 by lazy(TopAdapter0Factory())

    /**
     * Level-one categories from the latest findLevelOne response. Chip positions in the attached
     * top adapter match indices here, which both top click handlers rely on when they index it.
     */
    private var  topList : List<LevelOne>  = ArrayList()

    /**
     * Category code of the chip that is currently selected. findLevelTwo sends it, so it must be
     * set before any level-two request, either from the first chip in findLevelOne or from a chip
     * tap.
     */
    private var subjectCategoriesCode = ""

    /**
     * Together with the two temp lists below, this holds one popup session's edits. On confirm the
     * main list stands as edited. On cancel, onSpecialityPopDismiss removes the temp additions and
     * puts the temp deletions back.
     */
    val specialityNameList:MutableList<String> = ArrayList()//选择的专业名称列表
    private val tempSpecialityNameList:MutableList<String> = ArrayList()//本次弹窗中新增的专业名称
    private val tempSpecialityDelNameList:MutableList<String> = ArrayList()//本次弹窗中删除的专业名称
    /**
     * Level-two groups for the current category and search, growing by one page per load-more. It
     * is replaced when pageNo is 1.
     */
    private var leftListLevelTwo: List<LevelOne> = ArrayList()
    /**
     * One map is reused by findLevelOne and findLevelTwo, so keys written by one call, such as
     * classFlag and subjectCategoriesCode, are still present in later requests of the other kind.
     */
    private var oneLevelMap: MutableMap<String, Any> = LinkedHashMap()
    /**
     * Search text from the speciality popup. Both queries send it, and onSpecialityPopDismiss
     * resets it to "" so the next open lists everything.
     */
    private var searchSpeName: String = ""

    /**
     * Confirmed city names. Each one ends in 市 and no name contains 全部. onCityClick and
     * onPopupDismiss rebuild the check flags from this list.
     */
    var cityList: MutableList<String> = mutableListOf() //选择的城市名称列表

    /**
     * Passed to SubServiceType1PopWindow as is; this screen never reads it.
     */
    private var choseList = mutableListOf<SubjectDetail>()

    // 一级和二级的联动
    private fun recyclerViewLinkage() {
        //新增一级菜单item点击监听 更新二级菜单数据
        leftNavigationAdapter.setOnItemClickListener { _, _, position ->
            if (leftList.size > 0){
                // Both setList and setData get the same children list of the tapped province. The
                // size guard keeps a tap made before provinces load from indexing an empty list.
                leftNavigationAdapter.setChoose(position)
                rvRightAdapter?.setList(leftList[position].children)
                rvRightAdapter?.setData(leftList[position].children)
            }
        }
    }

    // 专业一级和二级的联动
    private fun specialityRecyclerViewLinkage() {
        // The cast needs recycler_tab2 to exist with a LinearLayoutManager; if it is null or uses
        // another manager, the cast throws.
        val manager = recycler_tab2?.layoutManager as LinearLayoutManager
        specialityLeftNavigationAdapter?.setOnItemClickListener { _, _, position ->
            specialityLeftNavigationAdapter?.setChoose(position)
            // An offset of 0 puts the tapped group's header at the top of the right-hand list,
            // since left position i and right position i refer to the same group.
            manager.scrollToPositionWithOffset(position, 0)
        }
        recycler_tab2?.addOnScrollListener(SpecialityScrollListener(manager, this))
    }



    /**
     * Runs the screen setup in order. It parses the stored customer, prefills score, batch and
     * subjects from it, pads the root for a navigation bar, and then attaches one listener per
     * input row. Several rows fetch data on their first tap and reuse it after that.
     */
    override fun initView() {

        // 本地保存的用户信息，可能是单个对象或数组
        val dcustomerJson = SpUtil.getString("dcustomer", "")
        // Builds the runtime type ArrayList<Dcustomer>, because a class literal alone would make
        // Gson return untyped maps instead of Dcustomer objects.
        val listType: Type = `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, Dcustomer::class.java)
        // The stored value may be a single JSON object or an array; a bare object is wrapped in
        // brackets so both parse as a list. Only text that starts with "[" is parsed as an array.
        val dcustomerList: List<Dcustomer> = if (!dcustomerJson.trim().startsWith("[")) {
            Gson().fromJson("[$dcustomerJson]", listType)
        } else {
            Gson().fromJson(dcustomerJson, listType)
        }
        // The stored value must produce at least one customer. An empty string becomes "[]", which
        // parses to an empty list, so indexing 0 throws.
        dcustomer = dcustomerList[0]


        //修改志愿后回显默认数据
        findViewById<NonCopyPasteEditText>(R.id.et_gaokao_score).setText(dcustomer?.estimateScore.toString())
        // A missing batch becomes "", and the row then shows a hint instead of text. The type
        // follows the batch: a batch name containing 专科 gives type 1, and any other batch name
        // gives 0.
        batchNum = dcustomer?.batch ?: ""
        findViewById<TextView>(R.id.tv_batchNum).setText(batchNum)
        if (batchNum == "") {
            findViewById<TextView>(R.id.tv_batchNum).setHint("请选择志愿批次")
        }
        if(batchNum.contains("专科")){
            type = 1
        }else{
            type = 0
        }


        //科目修改后的回显
        findViewById<TextView>(R.id.tv_kemu).setText(dcustomer?.subjectTypeStr)
        subjectType = dcustomer?.subjectType.toString()

        //选择窗口部分
        // 判断是否有虚拟导航
        val windowManager = this.windowManager
        // The root is padded by the navigation bar height only when a bar is reported, so that the
        // bottom button area stays above it.
        if(isNavigationBarShow(windowManager)){
            findViewById<RelativeLayout>(R.id.root_layout).setPadding(0, 0, 0, getNavigationBarHeight(this))
        }else{
            findViewById<RelativeLayout>(R.id.root_layout).setPadding(0, 0, 0, 0)
        }
        //志愿批次选择
        findViewById<RelativeLayout>(R.id.rl_batch).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Request body for the batch list. A missing province becomes 0. className must be
                // a numeric string, or toInt throws before the request is sent. The score is sent
                // as raw text, as typed.
                val selectMajorMap: MutableMap<String, Any> = LinkedHashMap()
                selectMajorMap["provinceId"] = dcustomer?.schoolProvinceId ?: 0
                selectMajorMap["gaokaoYear"] = dcustomer?.className?.toInt() ?: 0
                selectMajorMap["score"] = findViewById<NonCopyPasteEditText>(R.id.et_gaokao_score).text.toString()
                selectMajorMap["subjectType"] = subjectType.toString()
                //调用获取志愿批次接口
                RetrofitService.apiService.selectCustomerBatch(selectMajorMap)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(SelectCustomerBatchObserver(this@AiInputActivity))
            }
        })

        //试卷科目的选择
        findViewById<RelativeLayout>(R.id.rl_subject).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (dcustomer != null) {
                    dcustomer?.schoolProvinceId
                    //调用获取科目接口
                    RetrofitService.apiService.selectSubject(dcustomer?.schoolProvinceId!!)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(SelectSubjectObserver(this@AiInputActivity))
                }
            }
        })

        /**
         * 城市
         */
        findViewById<RelativeLayout>(R.id.rl_city).setOnClickListener { onCityClick() }

        /**
         * 专业
         */
        findViewById<TextView>(R.id.tv_speciality).setOnClickListener { onFirstLevelClick() }

        /**
         * 关闭弹窗
         */
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onBackClick() }

        /**
         * 选择方案种类
         */
        choseSchemeType()

        /**
         * 生成推荐方案
         */
        findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The first argument is 0 here; VipCanUseCallBack starts generation when canUse is
                // "2" and otherwise opens the card purchase.
                canUseVip(0, VipCanUseCallBack(this@AiInputActivity))
            }
        })


        /**
         * 大学类型于层次
         */
        findViewById<RelativeLayout>(R.id.rl_university_type).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The flag is cleared on every open, so the dismiss listener treats any close as a
                // cancel until the confirm button sets it again. The type and career data is
                // fetched once with the current batchNum and then reused until
                // selectCustomerBatchSuccess clears it.
                isUnTypeConfirm = false
                if (mUniversityTypeAndCareer == null) {
                    //查询层次类型以及职业列表接口
                    RetrofitService.apiService.universityTypeAndCareer(batchNum)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(UniversityTypeObserver(this@AiInputActivity))
                } else {
                    showUnTypePop()
                }
            }
        })

        /**
         * 职业
         */
        findViewById<RelativeLayout>(R.id.rl_zhiye).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Same pattern as the type row: the career confirm flag is reset on each open, and
                // the shared university-type-and-career cache decides whether a request is needed
                // first.
                isCareerConfirm = false
                if (mUniversityTypeAndCareer == null) {
                    //查询层次类型以及职业列表接口
                    RetrofitService.apiService.universityTypeAndCareer(batchNum)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(UniversityZhiYeObserver(this@AiInputActivity))
                } else {
                    showUnZhiYePop()
                }
            }
        })
    }

    /**
     * One-method callback that canUseVip uses to hand a CanUseVip result back to the caller.
     */
    interface CallBack {
        fun onBack(result: CanUseVip)
    }

    // Opens the city popup with the current selection checked, or loads the cities first
    private fun onCityClick() {
        if (mHotCityList.size > 0) {
            cityPopWindowBuild?.enableBackgroundDark(true)
            cityPopWindowBuild?.setBgDarkAlpha(0.5f)
            cityPopWindowBuild?.size(-1, (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt())
            cityPopWindowBuild?.create()
            cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))
            // Re-derives the hot-city checks from the confirmed names. An entry is checked when a
            // confirmed name contains its regionName, so a confirmed "X市" re-checks a hot entry
            // named "X".
            mHotCityList.forEach {
                it.check = 0
            }
            mHotCityList.forEach { detail ->
                cityList.forEach {
                    if (it.contains(detail.regionName)) {
                        detail.check = 1
                    }
                }
            }
            // The count restarts at the number of confirmed cities, discarding any unconfirmed
            // toggles from an earlier session.
            cityCount = cityList.size
            tvSelectCount?.text = cityList.size.toString()
            var cityText = ""
            // Joins the confirmed names with 、 and drops the trailing separator. For example,
            // ["A市","B市"] becomes "A市、B市、", which is then shown as "A市、B市".
            findViewById<TextView>(R.id.tv_city).text = ""
            cityList.forEach {
                if (!it.contains("全部市")) {
                    cityText = cityText + it + "、"
                }
            }
            if (cityText.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_city).text = cityText.substring(0, cityText.length - 1)
            }
            mHotCityAdapter.notifyDataSetChanged()
            leftList.forEach { province ->
                province.children.forEach {
                    it.check = 0
                }
            }
            // For province children the test runs the other way: a child is checked when its own
            // regionName contains a confirmed name.
            leftList.forEach { province ->
                province.children.forEach { city ->
                    cityList.forEach {
                        if (city.regionName.contains(it)) {
                            city.check = 1
                            // A province with only two entries gets both checked
                            if (province.children.size == 2) {
                                province.children.forEach { child ->
                                    child.check = 1
                                }
                            }
                        }
                    }
                }
            }
            rvRightAdapter?.notifyDataSetChanged()
        } else {
            // ProvinceObserver fills the hot, second-level and province lists and then builds and
            // shows the popup, so later clicks take the branch above.
            RetrofitService.apiService.selectUniversityCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProvinceObserver(this))
        }
    }

    /**
     * Flag 0 makes findLevelOne build and show a new speciality popup when its response arrives,
     * so each tap on the row creates a fresh popup session.
     */
    private fun onFirstLevelClick() {
        findLevelOne(0)
    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Sends vipType to the access check. The response is observed on the main thread, so the
     * callback can touch views directly.
     */
    fun canUseVip(vipType: Int, callback: CallBack) {
        RetrofitService.apiService.canUseVip(vipType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Only a status of 1 reaches the callback; other statuses and errors are dropped.
            .subscribe(CanUseVipObserver(callback))
    }

    /**
     * Validates the score and the preferences, then shows the full-screen overlay with the
     * one-shot animation. The score must parse as an integer no greater than the customer's total
     * score, and at least one career or speciality must be chosen.
     */
    fun aiShengChengButtonEvent() {
        // An empty or non-integer score is rejected like an out-of-range one; throws
        // NullPointerException when dcustomer or its gaokaoTotalScore is null.
        val score = findViewById<NonCopyPasteEditText>(R.id.et_gaokao_score).text.toString().toIntOrNull()
        if (score == null || score > dcustomer?.gaokaoTotalScore!!.toInt()) {
            Toasty.normal(applicationContext, "请输入正确分数").show()
            return
        }

        if (occupationList.size == 0 && this.specialityNameList.size == 0) {
            Toasty.normal(applicationContext, "请您选择大学专业或者职业倾向，以便系统可以更精准的给您提供填报方案。").show()
            return
        }
        val map: MutableMap<String, Any> = mutableMapOf()
        findViewById<LinearLayout>(R.id.ai_git_bg_view).visibility = View.VISIBLE
        // Skipping the memory cache gives each click its own GifDrawable, so the single loop and
        // its end callback start fresh instead of reusing a drawable whose loop has already run.
        Glide.with(this)
            .asGif()
            .skipMemoryCache(true)
            .load("file:///android_asset/aitianbaoanimation.gif")//本地 asset 资源
            .into(object : SimpleTarget<GifDrawable>() {
                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    // With a loop count of 1, onAnimationEnd fires once, so generateScheme is
                    // requested only once per click.
                    resource.setLoopCount(1); //加载完后播放一次 gif
                    findViewById<ImageView>(R.id.ai_iamge).setImageDrawable(resource)
                    // The request only starts after the one-loop animation ends, so the
                    // animation always plays fully first. The callback fills the map from the
                    // screen's choices before sending it.
                    resource.registerAnimationCallback(AiGenerateAnimationCallback(this@AiInputActivity, Ref.ObjectRef<MutableMap<String, Any>>().apply { element = map }))

                    resource.start()
                }
            });
    }

    /**
     * Shows a full-screen popup for a scheme. Its buy button opens SchemeDetailActivity with the
     * given schemeId and "ai" set to "1", then closes this screen, so the back stack does not
     * return here.
     */
    fun showFailPop(schemeId: String) {
        val view = View.inflate(this, R.layout.pop_ai_disable, null)
        view?.findViewById<TextView>(R.id.tv_buy)?.setOnClickListener(View.OnClickListener {
            vipPop?.dismiss()
            val intent = Intent(this, SchemeDetailActivity::class.java)
            intent.putExtra("schemeId", schemeId)
            intent.putExtra("ai", "1")
            startActivity(intent)
            finish()
        })
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
            )
        vipPop = builder.create()?.popupWindow
        if (vipPop != null && vipPop!!.isShowing) {
            return
        }
        vipPop?.showAsDropDown(findViewById(R.id.root_layout), 0, 0, Gravity.BOTTOM)
    }

    /**
     * Opens the university type popup. It rebuilds the labels from the cached type names, checks
     * the ones already in universityTypeList, and edits that list live as labels toggle. The
     * snapshot taken on entry is what a cancel restores.
     */
    fun showUnTypePop() {
        val view = View.inflate(this, R.layout.pop_university_type_ai, null)
        // Tapping the dimmed root closes the popup. The empty listener on the bottom panel makes
        // that panel clickable, so taps inside it are consumed and do not reach the root.
        view.findViewById<RelativeLayout>(R.id.rl_root).setOnClickListener {
            unTypePopWindow?.dissmiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener {
        }
        var tv_chose_count = view?.findViewById<TextView>(R.id.tv_chose_count)
        // This local count shadows the field of the same name and only drives the number shown in
        // this popup; it starts from the confirmed list size.
        var choseCount = universityTypeList.size
        // A copy taken on entry. The dismiss listener restores universityTypeList from it when the
        // popup closes without confirm.
        val confirmedTypes = universityTypeList.toList()
        tv_chose_count?.text = "$choseCount"
        unLabels = view?.findViewById(R.id.labels)

        unLabels?.setMaxColumns(3)
        // Splits the screen width, minus 60dp of margins, into three equal label widths. On a
        // 1080px screen at density 3, 60dp is 180px, so each label is (1080 - 180) / 3 = 300px.
        val possiblie_textViewwidth =
            (DipPxUtil.getPhoneWidthPixels(this) - DipPxUtil.dip2px(this, 60f)) / 3

        universityList.clear()
        mUniversityTypeAndCareer?.universityType?.forEach {
            universityList.add(UniversityType(it, 0))
        }
        val universityList2 = mutableListOf<Int>()
        // Collects the indices of confirmed names so setSelects can show them checked; the indices
        // come from the position in universityList.
        universityList.forEachIndexed { index, university ->
            universityTypeList.forEach {
                if (university.name == it) {
                    university.check = 1
                    universityList2.add(index)
                }
            }
        }

        unLabels?.setLabels(
            universityList
        ) { label, position, data ->
            label.width = possiblie_textViewwidth
            data.name
        }
        unLabels?.setSelects(universityList2)
        unLabels?.setOnLabelSelectChangeListener(LabelsView.OnLabelSelectChangeListener { label, data, isSelect, position ->
            val university = data as UniversityType
            if (isSelect) {
                choseCount++
                universityTypeList.add(university.name)
                tempUniversityTypeList.add(university.name)

            } else {
                choseCount--
                universityTypeList.remove(university.name)
                tempUniversityTypeList.remove(university.name)
            }
            tv_chose_count?.text = "$choseCount"
        })

        val ivPopClose = view?.findViewById<ImageView>(R.id.ivPopClose)
        ivPopClose?.setOnClickListener { unTypePopWindow?.dissmiss() }
        val tvClean = view?.findViewById<TextView>(R.id.tvClean)
        // Clears the labels, the temp list and the counter, while universityTypeList itself is
        // left to the label listener and to the dismiss rollback.
        tvClean?.setOnClickListener {
            choseCount = 0
            tempUniversityTypeList.clear()
            unLabels!!.setSelects(mutableListOf<Int>())
            tv_chose_count?.text = "$choseCount"
        }
        val tvQueding = view?.findViewById<TextView>(R.id.tvQueding)
        tvQueding?.setOnClickListener(View.OnClickListener {
            val stringBuilder = StringBuilder(universityTypeList.size)
            universityTypeList.forEachIndexed { i, s ->
                if (i == universityTypeList.size - 1) {
                    stringBuilder.append(s).append("")
                } else {
                    stringBuilder.append(s).append("、")
                }
            }
            // The flag has to be set before dissmiss because the dismiss listener reads it right
            // away; if the order were swapped, a confirmed choice would be rolled back.
            isUnTypeConfirm = true
            unTypePopWindow!!.dissmiss()
        })

        unTypePopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
            .enableOutsideTouchableDissmiss(true)
            .size(
                ActionBar.LayoutParams.MATCH_PARENT,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener(object : CommonPopupWindow.PopupWindowBuilder.OnDissmissListener {
                // When the popup closes without a confirm, universityTypeList is restored to the
                // choices confirmed before it opened and the temp list is emptied.
                override fun onDissmiss() {
                    if (!isUnTypeConfirm) {
                        universityTypeList.clear()
                        universityTypeList.addAll(confirmedTypes)
                        tempUniversityTypeList.clear()
                    }
                }
            })
        unTypePopWindow = unTypePopWindowBuild?.create()
        // Shown only when not already visible; the !! requires create to return a wrapper that
        // holds a popupWindow.
        if (!unTypePopWindow?.popupWindow?.isShowing!!) {
            unTypePopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))
        }

    }

    /**
     * Opens the career popup, built the same way as the type popup but with two columns and a
     * clear button that empties the careers. occupationList changes live as labels toggle, and the
     * dismiss listener rolls it back unless the confirm button ran first.
     */
    fun showUnZhiYePop() {
        val layout = View.inflate(this, R.layout.pop_career_ai, null)
        layout.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_root).setOnClickListener {
            careerPopWindow?.dissmiss()
        }
        layout.findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener {
        }

        careerList.clear()
        mUniversityTypeAndCareer?.career?.forEach {
            careerList.add(Career(it, 0))
        }
        // A copy taken on entry. A cancel restores occupationList from it, including after the
        // clear button has emptied the list.
        val confirmedCareers = occupationList.toList()
        val tvClean = layout?.findViewById<TextView>(R.id.tvClean)
        tvClean?.text = "清除职业倾向"
        careerPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
                .setView(layout)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .enableOutsideTouchableDissmiss(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,
                        (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt())
                .setAnimationStyle(R.style.pop_animation)
                .setOnDissmissListener {
                    println("关闭了")
                    // A dismiss without confirm rolls back this session: occupationList is reset to
                    // the careers it held when the popup opened, and labels in occupationList are
                    // re-marked checked so the next open starts from the last confirmed set.
                    if (!isCareerConfirm) {
                        //如果不是确认关闭，则将临时occupationList内容排除，并且labels重新选中原occapatationList内容
                        occupationList.clear()
                        occupationList.addAll(confirmedCareers)
                        // Marks the restored careers as checked on careerList, so the label data
                        // matches the restored list.
                        careerList.forEach { it0 ->
                            occupationList.forEach {
                                if (it0.name == it) {
                                    it0.check = 1
                                }
                            }
                        }
                    }
                    //清空临时职业缓存tempOccupationList对象
                    tempOccupationList.clear()
                }
        careerPopWindow = careerPopWindowBuild?.create()
        careerLabels = layout?.findViewById<LabelsView>(com.melsario.aismart.R.id.labels)

        var tv_chose_count = layout?.findViewById<TextView>(R.id.tv_chose_count)
        var choseCount = occupationList.size
        tv_chose_count?.text = choseCount.toString()
        careerLabels?.setMaxColumns(2)
        val width = DipPxUtil.getPhoneWidthPixels(this)
        // Two columns sharing the width minus 50dp. On a 1080px screen at density 3 this is (1080
        // - 150) / 2 = 465px per label.
        val itemLabelWidth = (width - DipPxUtil.dip2px(this, 50f)) / 2
        var list = mutableListOf<Int>()
        careerList.forEachIndexed { index, db_major ->
            occupationList.forEach {
                if (db_major.name == it) {
                    db_major.check = 1
                    list.add(index)
                }
            }
        }

        careerLabels?.setLabels(careerList) { label, index, data ->
            label.width = itemLabelWidth
            data.name
        }
        careerLabels?.setSelects(list)
        careerLabels?.setOnLabelSelectChangeListener { label, data: Any, isSelect, position ->
            //标签的内容
            val majorCareer = data as Career
            //标签的选中状态
            if (isSelect) {
                choseCount++
                occupationList.add(majorCareer.name)
                tempOccupationList.add(majorCareer.name)
            } else {
                choseCount--
                occupationList.remove(majorCareer.name)
                tempOccupationList.remove(majorCareer.name)
            }
            tv_chose_count?.text = choseCount.toString()
        }
        val ivPopClose = layout?.findViewById<ImageView>(R.id.ivPopClose)
        ivPopClose?.setOnClickListener {
            careerPopWindow?.dissmiss()
        }
        // 清除职业倾向
        val tv_clean = layout?.findViewById<TextView>(R.id.tvClean)
        // Clearing empties both lists; a later cancel restores the careers held when the popup
        // opened.
        tv_clean?.setOnClickListener {
            careerLabels?.clearAllSelect()
            occupationList.clear()
            tempOccupationList.clear()
            tv_chose_count?.text = "0"
            choseCount = 0

        }
        val textView = layout?.findViewById<TextView>(R.id.tvQueding)
        textView?.setOnClickListener {
            // Setting the confirm flag first matters because dissmiss runs the dismiss listener,
            // which would otherwise restore the snapshot over the confirmed careers.
            isCareerConfirm = true
            var occupationStr = ""
            occupationList.forEach {
                occupationStr += "$it、"
            }
            //删除最后一个、顿号
            if (occupationStr != "") {
                // Drops the trailing 、. For example, "A、B、" becomes "A、B". An empty list keeps "",
                // so substring is never called on an empty string.
                occupationStr = occupationStr.substring(0, occupationStr.length - 1)
            }
            findViewById<TextView>(R.id.tv_zhiye).text=occupationStr
            careerPopWindow?.dissmiss()
            tempOccupationList.clear()
        }
        if (!careerPopWindow?.popupWindow?.isShowing!!) {
            careerPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))
        }
}

    /**
     * Scheme mode chosen by the three icons in choseSchemeType: 0, 1 or 2. It stays 1 until an
     * icon is tapped.
     */
    var multiple: Int = 1

    /**
     * Wires the three mutually exclusive scheme icons, where each tap checks its own icon and
     * unchecks the other two. It also wires three independent toggles that add or remove the codes
     * "1", "2" and "3" in specialList.
     */
    fun choseSchemeType() {
        findViewById<ImageView>(R.id.iv_jingzhun).setOnClickListener {
            multiple = 0
            findViewById<ImageView>(R.id.iv_jingzhun).setImageResource(R.drawable.icon_checked_ai)
            findViewById<ImageView>(R.id.iv_smart).setImageResource(R.drawable.icon_uncheck)
            findViewById<ImageView>(R.id.iv_double).setImageResource(R.drawable.icon_uncheck)
        }
        findViewById<ImageView>(R.id.iv_smart).setOnClickListener {
            multiple = 1
            findViewById<ImageView>(R.id.iv_smart).setImageResource(R.drawable.icon_checked_ai)
            findViewById<ImageView>(R.id.iv_jingzhun).setImageResource(R.drawable.icon_uncheck)
            findViewById<ImageView>(R.id.iv_double).setImageResource(R.drawable.icon_uncheck)
        }
        findViewById<ImageView>(R.id.iv_double).setOnClickListener {
            multiple = 2
            findViewById<ImageView>(R.id.iv_double).setImageResource(R.drawable.icon_checked_ai)
            findViewById<ImageView>(R.id.iv_jingzhun).setImageResource(R.drawable.icon_uncheck)
            findViewById<ImageView>(R.id.iv_smart).setImageResource(R.drawable.icon_uncheck)
        }

        // Each toggle keeps its state in a local variable captured by its listener, so the state
        // lasts only as long as these listeners. The same code is never added twice in a row,
        // because the flag flips on every tap.
        var shaoshuminzuCheck = false
        findViewById<RelativeLayout>(R.id.rl_shaoshuminzu).setOnClickListener {
            if (shaoshuminzuCheck) {
                specialList.remove("1")
                shaoshuminzuCheck = false
                findViewById<ImageView>(R.id.iv_shaoshuminzu).setImageResource(R.drawable.icon_radio_uncheck)
            } else {
                specialList.add("1")
                shaoshuminzuCheck = true
                findViewById<ImageView>(R.id.iv_shaoshuminzu).setImageResource(R.drawable.icon_radio_checked)
            }
        }

        var zhongwaihezuoCheck = false
        findViewById<RelativeLayout>(R.id.rl_zhongwaihezuo).setOnClickListener {
            if (zhongwaihezuoCheck) {
                specialList.remove("2")
                zhongwaihezuoCheck = false
                findViewById<ImageView>(R.id.iv_zhongwaihezuo).setImageResource(R.drawable.icon_radio_uncheck)
            } else {
                specialList.add("2")
                zhongwaihezuoCheck = true
                findViewById<ImageView>(R.id.iv_zhongwaihezuo).setImageResource(R.drawable.icon_radio_checked)
            }
        }

        var minbanCheck = false
        findViewById<RelativeLayout>(R.id.rl_minbanduli).setOnClickListener {
            if (minbanCheck) {
                specialList.remove("3")
                minbanCheck = false
                findViewById<ImageView>(R.id.iv_minban).setImageResource(R.drawable.icon_radio_uncheck)
            } else {
                specialList.add("3")
                minbanCheck = true
                findViewById<ImageView>(R.id.iv_minban).setImageResource(R.drawable.icon_radio_checked)
            }
        }
    }

    /**
     * Unchecks the right-list entry whose id matches the event. If that province list has exactly
     * two entries, both are unchecked. The !! needs the city popup to have been built, because
     * rvRightAdapter is created there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hotCityCanleEvent(event: HotCityCanleEvent) {
        for (hotCity in rvRightAdapter?.data!!) {
            if (hotCity.id == event.id) {
                hotCity.check = 0
                if (rvRightAdapter?.data?.size == 2) {
                    for (h in rvRightAdapter?.data!!) {
                        h.check = 0
                    }
                }
            }
        }
        rvRightAdapter?.notifyDataSetChanged()
    }

    /**
     * Keeps the running count and the two temp lists in step with a single speciality toggle. Each
     * temp list cancels the other, so a name removed and then re-added in one session leaves both
     * temp lists unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: ChoseLevelOneEvent) {
        if (event.isAdd) {
            tvChoseCount?.text = (++choseCount).toString()
            specialityNameList.add(event.speciality.specialityName)
            // For example, if A was confirmed before the popup opened, unchecking it puts A in the
            // deletion list, and checking it again removes A from there instead of recording it as
            // a new addition.
            if (!tempSpecialityDelNameList.remove(event.speciality.specialityName)) tempSpecialityNameList.add(event.speciality.specialityName)
        } else {
            tvChoseCount?.text = (--choseCount).toString()
            specialityNameList.remove(event.speciality.specialityName)
            if (!tempSpecialityNameList.remove(event.speciality.specialityName)) tempSpecialityDelNameList.add(event.speciality.specialityName)
        }
    }

    /**
     * Builds and shows a new speciality popup. It wires search, close, the bottom panel of chosen
     * names, confirm and clear, and the two top chip adapters with a shared centering layout
     * manager. It also sets up load-more paging and a dismiss listener that rolls back unconfirmed
     * edits.
     */
    fun initSpecialityPop() {
        // A fresh false flag for each popup build. Only this popup's confirm button sets it, and
        // its dismiss listener reads it, so sessions do not leak into each other.
        val specialityConfirmClick = Ref.BooleanRef()
        val popLayout = Ref.ObjectRef<View>()
        popLayout.element = View.inflate(this, R.layout.pop_speciality_select_ai, null)
        // An empty listener makes the root view clickable so it consumes touches; the same is done
        // for the two inner layouts below.
        popLayout.element.setOnClickListener(View.OnClickListener { view: View? -> })
        popLayout.element?.findViewById<ImageView>(R.id.iv_search_bt)?.setOnClickListener(
            View.OnClickListener {
                val etSearch = popLayout.element?.findViewById<EditText>(R.id.et_search_college)
                searchSpeName = etSearch?.text.toString()
                // Flag 1 refreshes the categories and their first groups without building another
                // popup; findLevelOne resets pageNo to 1 before the new query is sent.
                findLevelOne(1)
                findLevelTwo()
            }
        )
        popLayout.element?.findViewById<ImageView>(R.id.iv_pop_close_speciality)
            ?.setOnClickListener(View.OnClickListener {
                specialityPopWindow?.dissmiss()
            })
        tvChoseCount =
            popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_select_count)
        tvChoseCount?.text = choseCount.toString()
        popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_speciality)?.setMovementMethod(
            ScrollingMovementMethod.getInstance()
        )
        popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_speciality)?.setText(
            "专业倾向"
        )
        popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_sub_title)?.setText(
            "专业倾向"
        )
        popLayout.element?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_speciality_ai)?.setOnClickListener(
            View.OnClickListener { view: View? -> }
        )
        popLayout.element?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_recycle_layout)?.setOnClickListener(
            View.OnClickListener { view: View? -> }
        )

        popLayout.element?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_close_pop)?.setOnClickListener(
            View.OnClickListener {
                popLayout.element?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_recycle_layout)?.setVisibility(
                    View.GONE
                )
            }
        )
        popLayout.element?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_select_count)?.setOnClickListener(
            View.OnClickListener {
                // With nothing chosen, the bottom panel of chosen names does not open.
                if (choseCount == 0) {
                    return@OnClickListener
                }
                popLayout.element?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_recycle_layout)?.setVisibility(
                    View.VISIBLE
                )
                // A new bottom adapter is made each time the panel opens, which is why the clear
                // handler checks whether it has been initialized before using it.
                mBottomSpecialityAdapter = SpecialityBottomAdapter()
                mBottomSpecialityAdapter.animationEnable = false
                mBottomSpecialityAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                }


                // The tapped position indexes specialityNameList, which the bottom adapter was
                // given. Every matching child in the main list is unchecked, the count goes down
                // by one, and the name is recorded as a deletion unless it was added in this
                // session.
                mBottomSpecialityAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                    val specialityName = specialityNameList[position] // 专业名称
                    val data = mSpecialityAdapter?.data
                    if (data != null) {
                        for (one in data) {
                            val children = one.children
                            for (two in children) {
                                if (two.specialityName == specialityName) {
                                    two.isChoose = false
                                }
                            }
                        }
                    }
                    mSpecialityAdapter?.notifyDataSetChanged()

                    tvChoseCount?.text = (--choseCount).toString()
                    specialityNameList.remove(specialityName)
                    if (!tempSpecialityNameList.remove(specialityName)) tempSpecialityDelNameList.add(specialityName)
                    mBottomSpecialityAdapter.setList(specialityNameList)
                    mBottomSpecialityAdapter.notifyDataSetChanged()
                }

                popLayout.element?.findViewById<RecyclerView>(R.id.recycler_bottom)?.setAdapter(
                    mBottomSpecialityAdapter
                )
                mBottomSpecialityAdapter.setList(specialityNameList)
            }
        )
        // Marks the session as confirmed before dissmiss, so the dismiss handler keeps the edits.
        // It then writes the chosen names, joined by 、, into the main screen's speciality row.
        popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_queding)
            ?.setOnClickListener(View.OnClickListener {
                specialityConfirmClick.element = true
                specialityNameList.removeAll(tempSpecialityDelNameList)
                (
                 findViewById<View>(com.melsario.aismart.R.id.tv_speciality) as TextView).text = ""
                var speciityName = ""
                for (name in specialityNameList) {
                    speciityName = speciityName + name + "、"
                }
                if (speciityName.length > 0) {
                    (findViewById<View>(com.melsario.aismart.R.id.tv_speciality) as TextView).text =
                        speciityName.substring( /*beginIndex*/0,  /*endIndex*/speciityName.length - 1)
                }

                // Sets isChoose on the level-one groups whose own specialityName matches a chosen
                // name; the break keeps a match. An empty name list skips the inner loop and
                // leaves every group's flag as it was.
                val data = mSpecialityAdapter?.data
                if (data != null) {
                    for (one in data) {
                        for (str in specialityNameList) {
                            if (one.specialityName == str) {
                                one.isChoose = true
                                break
                            } else {
                                one.isChoose = false
                            }
                        }
                    }
                }
                mSpecialityAdapter?.notifyDataSetChanged()

                specialityPopWindow?.dissmiss()
            })
        popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_clean_sp)?.setOnClickListener(
            View.OnClickListener { view: View? ->
                choseCount = 0
                tvChoseCount?.text = choseCount.toString()
                specialityNameList.clear()
                tempSpecialityNameList.clear()
                tempSpecialityDelNameList.clear()
                // Skipped if the bottom panel was never opened, since mBottomSpecialityAdapter
                // is lateinit and set only there.
                if (::mBottomSpecialityAdapter.isInitialized) {
                    mBottomSpecialityAdapter.setList(specialityNameList)
                    mBottomSpecialityAdapter.notifyDataSetChanged()
                }
                for (data22 in mSpecialityAdapter!!.data) {
                    for (two in data22.children) {
                        two.isChoose = false
                    }
                }
                mSpecialityAdapter!!.notifyDataSetChanged()
            }
        )

        recycleview_top =
            popLayout.element?.findViewById<RecyclerView>(com.melsario.aismart.R.id.recycleview_top)
        rvLeft_tab2 =
            popLayout.element?.findViewById<RecyclerView>(com.melsario.aismart.R.id.rvLeft_tab2)
        recycler_tab2 =
            popLayout.element?.findViewById<RecyclerView>(com.melsario.aismart.R.id.recycler_tab2)
        //recycleview_top水平滚动
        val lastSelectPos = Ref.IntRef()
        // Both top adapters share this manager and lastSelectPos. Only one adapter is attached at
        // a time, chosen by type in findLevelOne.
        val manager = Ref.ObjectRef<CenterLayoutManager>()
        manager.element = CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false)
        recycleview_top?.setLayoutManager(manager.element)
        mTopAdapter1.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onTopItemClick(manager, lastSelectPos, adapter, view, position)
        }


        mTopAdapter0.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onSecondTopItemClick(manager, lastSelectPos, adapter, view, position)
        }

        mSpecialityAdapter = SpecialitySelectAdapter()
        mSpecialityAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            adapter.notifyDataSetChanged()
        }
        // 滑到底部时取下一页专业组
        mSpecialityAdapter!!.loadMoreModule.setOnLoadMoreListener {
            // Moves to the next page before the request; findLevelTwo appends any page after the
            // first to leftListLevelTwo.
            pageNo++
            findLevelTwo()
        }


        specialityPopWindowBuild =
            CommonPopupWindow.PopupWindowBuilder(this)
                .setView(popLayout.element)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .size(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
                )
                .setAnimationStyle(R.style.pop_animation)
                .setOnDissmissListener { //响应dismiss事件
                    // The rollback runs first. It needs specialityConfirmClick to still reflect
                    // this session, and it also resets the search box and searchSpeName.
                    onSpecialityPopDismiss(Ref.ObjectRef<View?>().apply { element = popLayout.element }, specialityConfirmClick)
                    // Without a confirm click the pending removals are dropped
                    if (!specialityConfirmClick.element) {
                        tempSpecialityDelNameList.clear()
                    }
                    popLayout.element?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_recycle_layout)
                        ?.setVisibility(View.GONE)
                }
        specialityPopWindow = specialityPopWindowBuild?.create()
        //如果已经显示，则return
        if (specialityPopWindow?.popupWindow?.isShowing == true) {
            return
        }
        specialityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(com.melsario.aismart.R.id.root_layout))
    }

    /**
     * Resets the whole speciality choice: the names, both temp lists, every child flag, the main
     * row text and the counter, and then asks the adapter to uncheck everything through
     * resetCheckALl with -1.
     */
    private val onClearClick: View.OnClickListener = View.OnClickListener {
        specialityNameList.clear()
        tempSpecialityNameList.clear()
        tempSpecialityDelNameList.clear()

        mSpecialityAdapter?.data?.forEach { levelOne ->
            levelOne.children.forEach {
                it.isChoose = false
            }
        }
        this.findViewById<TextView>(R.id.tv_speciality).text = ""
        choseCount = 0
        tvChoseCount?.text = 0.toString()
        mSpecialityAdapter?.resetCheckALl(false,-1)
        mSpecialityAdapter?.notifyDataSetChanged()

    }

    // 选择专业标签点击事件
    private val onTopItemClick:  (centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                  lastPostion: Ref.IntRef,
                                  adapter: BaseQuickAdapter<*, *>,
                                  view: View,
                                  element: Int) -> Unit = onTopItemClick@{ centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                                            lastPostion: Ref.IntRef,
                                                            adapter: BaseQuickAdapter<*, *>,
                                                            view: View,
                                                            element: Int ->
        if (topList.isNullOrEmpty()) return@onTopItemClick
        // Selects only the tapped chip and switches the category. It restarts at page 1 so the
        // first response replaces the groups, then centers the chip by scrolling from the last
        // position to the new one.
        topList.forEach {
            it.isChoose = false
        }
        topList[element]?.isChoose = true
        mTopAdapter1.notifyDataSetChanged()
        subjectCategoriesCode = topList[element]?.subjectCategoriesCode.toString()
        pageNo = 1
        findLevelTwo()

        //实现对应下标左右定位效果
        centerLayoutManager.element.smoothScrollToPosition(recycleview_top, RecyclerView.State(), lastPostion.element, element)
        // Remembers the chip so the next scroll starts from it; both chip handlers share the same
        // IntRef.
        if (lastPostion.element != element){
            lastPostion.element = element
        }
    }
    // 选择专业标签点击事件
    private val onSecondTopItemClick:  (centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                        lastPostion: Ref.IntRef,
                                        adapter: BaseQuickAdapter<*, *>,
                                        view: View,
                                        element: Int) -> Unit = onSecondTopItemClick@{ centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                                                  lastPostion: Ref.IntRef,
                                                                  adapter: BaseQuickAdapter<*, *>,
                                                                  view: View,
                                                                  element: Int ->
        if (topList.isNullOrEmpty()) return@onSecondTopItemClick
        topList.forEach {
            it.isChoose = false
        }
        topList[element].isChoose = true
        mTopAdapter0.notifyDataSetChanged()
        // 查询二级专业列表
        subjectCategoriesCode = topList[element].subjectCategoriesCode
        pageNo = 1
        findLevelTwo()

        // 实现对应下标左右定位效果
        centerLayoutManager.element.smoothScrollToPosition(recycleview_top, RecyclerView.State(), lastPostion.element, element)
        if (lastPostion.element != element){
            lastPostion.element = element
        }
    }
    // 二级专业点击事件
    private val onSpecialityItemClick:  (adapter: BaseQuickAdapter<*, *>, view: View, i: Int) -> Unit = {adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
        //全部打钩或者取消钩
        var checkedCount = 0//判断是否有选中  全选选中则变为取消选中
        mSpecialityAdapter?.data?.get(i)?.children?.let {
            // Counts the checked children of group i. A group counts as fully checked when that
            // count equals its size, so an empty group counts as fully checked and the uncheck
            // branch then finds nothing to change.
            for (element in it){
                if (element.isChoose){
                    checkedCount+=1
                }
            }
        }
        val allChecked = mSpecialityAdapter?.data?.get(i)?.children?.let { checkedCount == it.size } ?:false
        if (allChecked) {
            // For a group of 4 with all 4 checked, the count drops by 4. With only 2 of 4 checked,
            // the other branch adds the 2 missing names, and the count rises by 2 because names
            // already listed are skipped.
            mSpecialityAdapter?.resetCheckALl(false,i)
            view.setBackgroundResource(R.drawable.icon_uncheck)
            mSpecialityAdapter?.data?.get(i)?.children?.forEach {
                choseCount--
                specialityNameList.remove(it.specialityName)
                tempSpecialityDelNameList.add(it.specialityName)
                it.isChoose = false
            }
        }else {
            mSpecialityAdapter?.resetCheckALl(true,i)
            view.setBackgroundResource(R.drawable.icon_checked)
            mSpecialityAdapter?.data?.get(i)?.children?.forEach {
                if (!specialityNameList.contains(it.specialityName)) {
                    specialityNameList.add(it.specialityName)
                    tempSpecialityNameList.add(it.specialityName)
                    choseCount++
                }
                it.isChoose = true
            }
        }
        tvChoseCount?.text = choseCount.toString()
        mSpecialityAdapter?.notifyDataSetChanged()
    }
    //专业选择浮框 dismiss回调
    private val onSpecialityPopDismiss: (popLayout: Ref.ObjectRef<View?>, specialityConfirmClick: Ref.BooleanRef) -> Unit = { popLayout: Ref.ObjectRef<View?>,
                                                                                                                               specialityConfirmClick: Ref.BooleanRef ->
        println("关闭了")
        searchSpeName = ""

        popLayout.element?.findViewById<EditText>(R.id.et_search_college)?.setText("")

        //数据还原-- 选中删除还原数据 选中添加删除数据
        if (!specialityConfirmClick.element){
            // Reverses this session. For example, suppose the list was [A,B] at open, C was added
            // and A was removed, giving [B,C] with the additions [C] and the deletions [A].
            // Removing C gives [B], and adding A back gives [B,A]. The same names remain, but
            // their order can change.
            specialityNameList.removeAll(tempSpecialityNameList)
            specialityNameList.addAll(tempSpecialityDelNameList)
            //弹窗右边专业选择之前已选项回显
            mSpecialityAdapter?.data?.forEach { levelOne ->
                specialityNameList.forEach {
                    if (levelOne.specialityName == it){
                        levelOne.isChoose = true
                    }else{
                        levelOne.isChoose = false
                    }
                }
            }
            mSpecialityAdapter?.notifyDataSetChanged()
            // The count is re-derived from the restored list so the next popup shows the confirmed
            // number.
            choseCount = specialityNameList.size
        }
        tempSpecialityNameList.clear()
        tempSpecialityDelNameList.clear()

    }

    //查询level one 标签, flag为0时初始化专业选择弹窗
    fun findLevelOne(flag: Int){
        // Each call starts from page 1 with a page size of 20 and the current type. classFlag and
        // subjectCategoriesCode from an earlier findLevelTwo call are still in the shared map.
        oneLevelMap["specialityName"] = ""
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        // pageNo lives in the companion object, so every instance of this activity shares it.
        // A new query starts again from the first page; load more moves it on in findLevelTwo.
        pageNo = 1
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelOne(oneLevelMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    // With flag 0 the popup is built inside the response handler. Building it
                    // assigns recycleview_top and the two tab lists, so on a first open the
                    // visibility lines above find them still null and do nothing.
                    if (flag == 0) {
                        initSpecialityPop()
                    }
                    topList = t.data
                    // An empty category list hides all three lists and skips the level-two
                    // request.
                    if (topList.size == 0) {
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                        return
                    }
                    //标签列表,默认选中第一个
                    if (type == 0) {
                        // Type 0 uses mTopAdapter1 and type 1 uses mTopAdapter0. In both cases the
                        // first chip is preselected, and its code drives the level-two request.
                        recycleview_top?.adapter = mTopAdapter1
                        topList[0].isChoose = true
                        mTopAdapter1.setList(t.data)
                    } else {
                        topList[0].isChoose = true
                        recycleview_top?.adapter = mTopAdapter0
                        mTopAdapter0.setList(t.data)
                    }
                    if (topList.size > 0){
                        subjectCategoriesCode = topList[0].subjectCategoriesCode
                    }
                    findLevelTwo()
                }

                // Errors are ignored, so after a failed request with flag 0 no popup opens and the
                // screen stays as it was.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    // 查询level two 标签
    fun findLevelTwo(){
        // Sends the selected category, the search text and the current page. Every response also
        // builds a new left-hand group adapter and re-runs the left and right list linkage.
        oneLevelMap["classFlag"] = "2"
        oneLevelMap["subjectCategoriesCode"] = subjectCategoriesCode
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelTwo(oneLevelMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    // The first page replaces the groups; a later page is appended to them.
                    leftListLevelTwo = if (pageNo == 1) t.data else leftListLevelTwo + t.data
                    // Size of the page just received, used for the end-of-list test; an empty
                    // later page leaves the accumulated groups on screen.
                    CURRENT_SIZE = t.data.size
                    specialityLeftNavigationAdapter =
                        AiLevelTwoLeftNavAdapter(leftListLevelTwo.toMutableList())
                    rvLeft_tab2?.adapter = specialityLeftNavigationAdapter
                    specialityLeftNavigationAdapter?.setList(leftListLevelTwo)
                    if (recycler_tab2?.adapter != mSpecialityAdapter) {
                        recycler_tab2?.adapter = mSpecialityAdapter
                    }
                    if (leftListLevelTwo.size > 0){
                        // Re-checks every child whose name is already chosen, so choices survive a
                        // page load, a category switch or a new search.
                        specialityNameList.forEach { s->
                            leftListLevelTwo.forEach { levelOne ->
                                levelOne.children.forEach { levelTwo ->
                                    if (s == levelTwo.specialityName){
                                        levelTwo.isChoose = true
                                    }
                                }
                            }
                        }
                        mSpecialityAdapter?.setList(leftListLevelTwo)
                        // A page shorter than pageSize is the last one.
                        if (CURRENT_SIZE < pageSize) {
                            mSpecialityAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }else{
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                    }

                    specialityRecyclerViewLinkage()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 意向城市
     */
    fun initCollegeCityPopupWindow() {
        //意向城市
        val popLayout = View.inflate(this, R.layout.pop_college_city, null)

        // Builds and shows the city popup from the loaded lists. On the left are provinces and on
        // the right the picked province's cities, with hot-city and second-level grids behind two
        // tabs. Every toggle mirrors the shared check flag by id across the lists and updates
        // cityCount and allList.
        tvSelectCount = popLayout?.findViewById(R.id.tv_select_count)

        rvLeftRecycleview = popLayout?.findViewById(R.id.rvLeft_province)

        rvLeftRecycleview?.adapter = leftNavigationAdapter


        leftNavigationAdapter.setMyData(leftList)
        leftNavigationAdapter.setList(leftList)

        rvRightRecycleviewCity = popLayout?.findViewById(R.id.rvRight_city)

        rvRightAdapter = CityRightItemAdapter()
        rvRightRecycleviewCity?.adapter = rvRightAdapter

        // Needs at least one province, since the right list starts with the first province's
        // children.
        rvRightAdapter?.setList(leftList[0].children)
        rvRightAdapter?.setData(leftList[0].children)


        rvRightAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i) as ProvinceDetail
                if (item.regionName == "全部") {
                    //点击的全部
                    if (item.check == 1) {
                        // Unchecking 全部 decrements once per entry and then adds 1 back, because 全部
                        // itself is not a city. For 全部 plus 3 checked cities, that is -4 + 1 = -3.
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                            allList.remove(it)
                            mHotCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 0
                                }
                            }
                            mTwoCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 0
                                }
                            }
                            cityCount--
                        }
                        cityCount++
                        mHotCityAdapter.notifyDataSetChanged()
                        mTwoLevelCityAdapter.notifyDataSetChanged()

                    } else {
                        // Checking 全部 counts only entries that were not checked before, then
                        // subtracts 1 for 全部 itself. With 1 of 3 cities already checked, the 2 new
                        // cities plus 全部 give +3, and the final -1 makes the net +2.
                        rvRightAdapter?.data?.forEach {
                            val wasChecked = it.check == 1
                            it.check = 1
                            if (!wasChecked) allList.add(it)
                            mHotCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 1
                                }
                            }
                            mTwoCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 1
                                }
                            }
                            if (!wasChecked) cityCount++
                        }

                        cityCount--
                        mHotCityAdapter.notifyDataSetChanged()
                        mTwoLevelCityAdapter.notifyDataSetChanged()
                    }
                    tvSelectCount?.text = "$cityCount"
                    rvRightAdapter?.notifyDataSetChanged()
                    return
                }

                // A single entry toggles its own flag and the hot and second-level copies with the
                // same id, and it goes into or out of allList.
                if (item.check == 1) {
                    item.check = 0
                    cityCount--
                    allList.remove(item)
                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }
                    // When the shown province has exactly two entries, toggling one sets both to
                    // the same state, so a province with one city and 全部 stays consistent.
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                        }
                    }

                } else {
                    item.check = 1
                    cityCount++
                    allList.add(item)
                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                        }
                    }
                }
                mHotCityAdapter.notifyDataSetChanged()
                mTwoLevelCityAdapter.notifyDataSetChanged()
                tvSelectCount?.text = "$cityCount"
                rvRightAdapter?.notifyDataSetChanged()
            }
        })

        //监听左右点击事件
        recyclerViewLinkage()


        val tvQueding = popLayout?.findViewById<TextView>(R.id.tv_queding)

        tvQueding?.setOnClickListener {
            // Confirm rebuilds cityList from allList, keeping only entries still checked and
            // skipping any name containing 全部. The flag is set first so the dismiss listener keeps
            // the selection.
            isCityConfirm = true
            cityList.clear()

            allList.forEach {
                if (it.check == 1) {

                    // Names are stored with a 市 ending. "X市" is kept as is and "X" becomes "X市",
                    // which is the form onCityClick later matches against.
                    if (it.regionName.contains("市")) {

                        if (!it.regionName.contains("全部")) {
                            cityList.add(it.regionName)
                        }
                    } else {
                        if (!it.regionName.contains("全部")) {
                            cityList.add("${it.regionName}市")
                        }
                    }

                }
            }
            var cityText = ""
            findViewById<TextView>(R.id.tv_city).text = ""
            cityList.forEach {
                if (!it.contains("全部市")) {
                    cityText = "${cityText}${it}、"
                }

            }

            if (cityText.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_city).text = cityText.substring(0, cityText.length - 1)

            }

            cityPopWindow?.dissmiss()
        }

        val rvTwo = popLayout?.findViewById<RecyclerView>(R.id.recycler_twoLevel_city)

        // The second-level cities sit in a four-column grid whose entries are toggled and mirrored
        // like the hot cities.
        mTwoLevelCityAdapter = CityAdapter()
        rvTwo?.layoutManager = GridLayoutManager(this, 4)
        rvTwo?.adapter = mTwoLevelCityAdapter
        mTwoLevelCityAdapter.setList(mTwoCityList)

        if (mTwoCityList.size != 0) {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)?.visibility = View.GONE

        } else {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)?.visibility = View.GONE
        }
        mTwoLevelCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i) as ProvinceDetail

                if (item.check == 1) {
                    item.check = 0
                    cityCount--
                    allList.remove(item)

                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 0
                        }
                    }

                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                        }

                    }

                } else {
                    item.check = 1
                    cityCount++
                    allList.add(item)
                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 1
                        }
                    }
                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                        }

                    }
                }

                mHotCityAdapter.notifyDataSetChanged()
                mTwoLevelCityAdapter.notifyDataSetChanged()
                tvSelectCount?.text = "$cityCount"
                rvRightAdapter?.notifyDataSetChanged()
            }

        })


        val newCityTab1 = popLayout?.findViewById<RecyclerView>(R.id.recycler_new_city_tab1)

        popLayout?.findViewById<ImageView>(R.id.iv_pop_close_tab1)
            ?.setOnClickListener {

            cityPopWindow?.dissmiss()

        }

        // Clear empties allList and zeroes the count. It unchecks the shown province's entries and
        // their hot and second-level copies; children of other provinces keep their flags until
        // onCityClick rebuilds them from cityList.
        popLayout?.findViewById<TextView>(R.id.tv_clean)?.setOnClickListener {
            allList.clear()
            cityCount = 0

            rvRightAdapter?.data?.forEach {
                it.check = 0
                allList.remove(it)
                mHotCityList.forEach { cit ->
                    if (it.id == cit.id) {
                        cit.check = 0
                    }
                }

                mTwoCityList.forEach { cit ->
                    if (it.id == cit.id) {
                        cit.check = 0
                    }
                }
            }

            mHotCityAdapter.notifyDataSetChanged()

            rvRightAdapter?.notifyDataSetChanged()
            mTwoLevelCityAdapter.notifyDataSetChanged()
            tvSelectCount?.text = "$cityCount"


        }
        // The two tabs switch between the hot grid and the second-level grid and move the red
        // label and underline to the active one.
        popLayout?.findViewById<LinearLayout>(R.id.ll_onelevel)?.setOnClickListener {
            //一线城市
            popLayout.findViewById<TextView>(R.id.tv_one_level)
                .setTextColor(ContextCompat.getColor(this, R.color.red))
            popLayout.findViewById<View>(R.id.view_one_level)
                .setBackgroundResource(R.color.red)

            popLayout.findViewById<TextView>(R.id.tv_two_level)
                .setTextColor(ContextCompat.getColor(this, R.color.color333))
            popLayout.findViewById<View>(R.id.view_two_level)
                .setBackgroundResource(R.color.white)

            newCityTab1?.visibility = View.VISIBLE
            popLayout.findViewById<LinearLayout>(R.id.ll_twolevel_root).visibility = View.GONE

        }

        popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel)?.setOnClickListener {
            //全国
            popLayout.findViewById<TextView>(R.id.tv_two_level)
                .setTextColor(ContextCompat.getColor(this, R.color.red))
            popLayout.findViewById<View>(R.id.view_two_level)
                .setBackgroundResource(R.color.red)

            popLayout.findViewById<TextView>(R.id.tv_one_level)
                .setTextColor(ContextCompat.getColor(this, R.color.color333))
            popLayout.findViewById<View>(R.id.view_one_level)
                .setBackgroundResource(R.color.white)

            popLayout.findViewById<RecyclerView>(R.id.recycler_new_city_tab1).visibility = View.GONE
            popLayout.findViewById<LinearLayout>(R.id.ll_twolevel_root).visibility = View.VISIBLE
        }

        cityPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popLayout)
            .setFocusable(true)      //设置是否获取焦点
            .setOutsideTouchable(true) //设置是否响应外部点击
            .enableBackgroundDark(true) //设置半透明背景
            .setBgDarkAlpha(0.5f)
            .size(
                -1,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener { //设置对话框取消监听回调

                // Without a confirm, the working selection is dropped and every hot and
                // second-level entry is unchecked. Province children are re-derived from cityList
                // the next time onCityClick opens the popup.
                if (!isCityConfirm) {
                    allList.clear()
                    cityCount = 0


                    mHotCityList.forEach { cit ->

                        cit.check = 0
                    }

                    mTwoCityList.forEach { cit ->

                        cit.check = 0
                    }

                }
            }

        // The popup is created before the hot grid is set up; that is fine because the grid views
        // are inside popLayout and the popup is only shown at the end of this method.
        cityPopWindow = cityPopWindowBuild?.create()


        //热门城市

        mHotCityAdapter = CityAdapter()


        mHotCityAdapter.animationEnable = false

        newCityTab1?.layoutManager = GridLayoutManager(this, 4)
        newCityTab1?.adapter = mHotCityAdapter

        mHotCityAdapter.setList(mHotCityList)


        // Hot-city toggles mirror to the right list and the second-level grid by id. The two-entry
        // rule applies to the shown province.
        mHotCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i) as ProvinceDetail
                if (item.check == 1) {
                    item.check = 0
                    cityCount--
                    allList.remove(item)

                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 0
                        }
                    }
                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                        }

                    }

                } else {
                    item.check = 1
                    cityCount++
                    allList.add(item)

                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 1
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                        }
                    }

                }

                mHotCityAdapter.notifyDataSetChanged()
                mTwoLevelCityAdapter.notifyDataSetChanged()
                tvSelectCount?.text = "$cityCount"

                rvRightAdapter?.notifyDataSetChanged()
            }
        })





        // Shows the popup only if it is not already visible.
        val isShowing = cityPopWindow?.popupWindow?.isShowing
        if (isShowing == true) {
            return
        } else {
            cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout));
        }

    }

    /**
     * Toggles the second-level city at position i. Unchecking posts HotCityCanleEvent so
     * hotCityCanleEvent clears the same id in the right list. Checking marks the right-list entry
     * directly, along with its partner when the list has two entries.
     */
    private fun onTwoLevelCityItemClick(activity: AiInputActivity, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (activity.mTwoCityList[i].check == 1) {
            activity.mTwoCityList[i].check = 0
            activity.mTwoLevelCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${--activity.cityCount}"
            activity.allList.remove(activity.mTwoCityList[i])
            //二级城市处 移除元素后，发送给eventBus，让热门城市也移除掉该元素
            EventBus.getDefault().post(HotCityCanleEvent(activity.mTwoCityList[i].id, activity.mTwoCityList[i].regionName))
        } else {
            activity.mTwoCityList[i].check = 1
            activity.mTwoLevelCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${++activity.cityCount}"
            activity.allList.add(activity.mTwoCityList[i])

            // Needs rvRightAdapter, which exists only after the city popup has been built.
            for (item in activity.rvRightAdapter!!.data) {
                if (item.id == activity.mTwoCityList[i].id) {
                    item.check = 1
                    // 右侧列表只有两项时，全部选中
                    if (activity.rvRightAdapter?.data?.size == 2) {
                        for (it in activity.rvRightAdapter!!.data) {
                            it.check = 1
                        }
                    }
                }

            }
            activity.rvRightAdapter?.notifyDataSetChanged()
        }
    }

    private fun onPopupCloseClick(activity: AiInputActivity, view: View) {
        activity.cityPopWindow?.dissmiss()
    }

    /**
     * Unchecks every province child, every hot entry and every second-level entry, and zeroes both
     * the count and allList; cityList is left unchanged.
     */
    private fun onClearAllClick(activity: AiInputActivity, view: View) {
        for (item1 in activity.leftList) {
            item1.children?.forEach {
                it.check = 0
            }
        }
        activity.cityCount = 0
        activity.tvSelectCount?.text = "0"
        activity.allList.clear()
        activity.rvRightAdapter?.notifyDataSetChanged()

        for (item in activity.mHotCityList) {
            item.check = 0
        }
        activity.mHotCityAdapter.notifyDataSetChanged()

        for (item2 in activity.mTwoCityList) {
            item2.check = 0
        }
        activity.mTwoLevelCityAdapter.notifyDataSetChanged()
    }

    /**
     * The label text is the state: "点击收起" means expanded, so a tap collapses the hot grid to a
     * fixed 50dp and switches the text and icon. Otherwise the grid goes back to wrap_content.
     */
    private fun onExpandCityTabClick(popLayout: Ref.ObjectRef<View>, newCityTab1: Ref.ObjectRef<RecyclerView>, activity: AiInputActivity, view: View) {
            if ((popLayout.element as View).findViewById<TextView>(R.id.tv_click_text).text == "点击收起") {
                (popLayout.element as View).findViewById<ImageView>(R.id.iv_click)
                        .setImageResource(R.drawable.icon_shouqi)
                (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text).text = "展开全部"
                newCityTab1.element?.layoutParams?.height=DipPxUtil.dip2px(activity,50F)
            } else {
                (popLayout.element as View).findViewById<ImageView>(R.id.iv_click)
                        .setImageResource(R.drawable.icon_zhankai)
                (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text).text = "点击收起"
                newCityTab1.element?.layoutParams?.height=
                    ViewGroup.LayoutParams.WRAP_CONTENT
            }
    }

    /**
     * Same toggle for the second-level block, switching between fixed heights of 50dp and 180dp
     * instead of wrap_content.
     */
    private fun onExpandTwoLevelClick(popLayout: Ref.ObjectRef<View>, activity: AiInputActivity, view: View) {
        if ((popLayout.element as View).findViewById<TextView>(R.id.tv_click_text_two).text == "点击收起") {
            (popLayout.element as View).findViewById<ImageView>(R.id.iv_click_two).setImageResource(R.drawable.icon_shouqi)
            (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text_two).text = "展开全部"
            (popLayout.element as View).findViewById<LinearLayout>(R.id.ll_twoLevel_layout)?.layoutParams?.height = DipPxUtil.dip2px(activity, 50F)
        } else {
            (popLayout.element as View).findViewById<ImageView>(R.id.iv_click_two)
                    .setImageResource(R.drawable.icon_zhankai)
            (popLayout.element as View).findViewById<TextView>(R.id.tv_click_text_two).text = "点击收起"
            (popLayout.element as View).findViewById<LinearLayout>(R.id.ll_twoLevel_layout)?.layoutParams?.height = DipPxUtil.dip2px(activity, 180F)
        }
    }

    /**
     * Acts only when the city selection was not confirmed. Hot entries are compared with confirmed
     * names by containment, and right-list entries by exact name.
     */
    private fun onPopupDismiss(activity: AiInputActivity) {
        System.out.println("关闭了")
        if (!activity.isCityConfirm) {
            //未点击确定时，按cityList恢复选中状态

            //热门城市处赋值
            for (item in activity.cityList) {
                activity.mHotCityAdapter.data?.forEach {
                    if (item.contains(it.regionName)) {
                        it.check = 1
                    } else {
                        it.check = 0
                    }
                }
            }
            activity.mHotCityAdapter.notifyDataSetChanged()

            //城市赋值
            for (item in activity.cityList) {
                activity.rvRightAdapter?.data?.forEach {
                    if (item == it.regionName) {
                        it.check = 1
                    } else {
                        it.check = 0
                    }
                }
            }
            activity.rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Toggles the hot city at position i. Unchecking clears the same id in every province's
     * children, including a two-entry partner, and posts HotCityCanleEvent for the right list.
     * Checking marks the matching children and the right-list entry directly.
     */
    private fun onHotCityItemClick(activity: AiInputActivity, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (activity.mHotCityList[i].check == 1) {
            activity.mHotCityList[i].check = 0
            activity.mHotCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${--activity.cityCount}"
            activity.allList.remove(activity.mHotCityList[i])
            //热门城市处 移除元素后，遍历左侧,让对应的一级熟悉选项也移除
            for (item in activity.leftList) {
                item.children?.forEach {
                    if (it.id == activity.mHotCityList[i].id) {
                        it.check = 0
                        if (item.children?.size == 2) {
                            for (j in item.children!!) {
                                j.check = 0
                            }
                        }
                    }

                }
            }
            //热门城市处 移除元素后，发送给eventBus，让二级城市也移除掉该元素
            EventBus.getDefault().post(HotCityCanleEvent(activity.mHotCityList[i].id, activity.mHotCityList[i].regionName))
        } else {
            activity.mHotCityList[i].check = 1
            activity.mHotCityAdapter.notifyDataSetChanged()
            activity.tvSelectCount?.text = "${++activity.cityCount}"
            activity.allList.add(activity.mHotCityList[i])

            //同步左侧和右侧列表中对应城市的选中状态
            for (item in activity.leftList) {
                item.children?.forEach {
                    if (it.id == activity.mHotCityList[i].id) {
                        it.check = 1
                        if (item.children?.size == 2) {
                            for (j in item.children!!) {
                                j.check = 1
                            }
                        }
                    }
                }
            }
            for (item in activity.rvRightAdapter!!.data) {
                if (item.id == activity.mHotCityList[i].id) {
                    item.check = 1
                    // 右侧列表只有两项时，全部选中
                    if (activity.rvRightAdapter?.data?.size == 2) {
                        for (it in activity.rvRightAdapter!!.data) {
                            it.check = 1
                        }
                    }
                }
            }

            activity.rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Picks a subject popup by serviceType, then by subjectMode. "0" uses a single-choice popup,
     * and "1" and "2" use three-choice popups. The popup opens with the last picked subject text,
     * or the stored customer's text, or "". Its callback updates the label, subjectType and that
     * text.
     */
    fun selectSubjectSuccess(subject: Subject) {
        mSubject = subject
        when (mSubject?.serviceType) {
            "0" -> {
                SubServiceType0PopWindow().create(
                    showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                    mSubject!!,
                    this,
                    root_layout,
                    object : SubServiceType0PopWindow.CallBack {
                        override fun onBack(sub: List<SubjectDetail>) {
                            // A single choice stores its name for display and its value as
                            // subjectType.
                            tv_kemu.text = sub[0]?.name.toString()

                            subjectType = sub[0]?.value.toString()
                            showSubjectTypeStr = sub[0]?.name.toString()
                        }

                    }
                )
            }
            "1" -> {
                if (mSubject?.subjectMode == 2) {
                    SubServiceType2PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType2PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                // The three-choice popups read sub[0] to sub[2], so they need at
                                // least three entries or the indexing throws. Names are joined
                                // with 、 for display and values with commas for subjectType, for
                                // example "a,b,c".
                                tv_kemu.text = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                } else {
                    SubServiceType1PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        choseList,
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType1PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                tv_kemu.text = "${sub[0].name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                }

            }
            "2" -> {
                if (mSubject?.subjectMode == 1) {
                    SubServiceType1PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        choseList,
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType1PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                tv_kemu.text = "${sub[0].name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                } else {
                    SubServiceType2PopWindow().create(
                        showSubjectTypeStr ?: dcustomer?.subjectTypeStr ?: "",
                        mSubject!!,
                        this,
                        root_layout,
                        object : SubServiceType2PopWindow.CallBack {
                            override fun onBack(sub: List<SubjectDetail>) {
                                tv_kemu.text = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"

                                subjectType = "${sub[0]?.value.toString()},${sub[1]?.value.toString()},${sub[2]?.value.toString()}"
                                showSubjectTypeStr = "${sub[0]?.name}、${sub[1]?.name}、${sub[2]?.name}"
                            }
                        }
                    )
                }
            }
            else -> {
                // Any other serviceType shows a toast with the value and opens no popup.
                Toasty.normal(applicationContext, "serviceType 科目类型：" + subject.serviceType).show()
            }
        }
    }

    /**
     * Opens the batch picker, preselecting the current label text. Choosing a batch resets
     * everything that depends on it.
     */
    fun selectCustomerBatchSuccess(list: List<CustomerBatch>) {

        AiBatchPopupWindow().create(
            findViewById<TextView>(R.id.tv_batchNum).text.toString(),
            list,
            this,
            root_layout,
            object : AiBatchPopupWindow.CallBack {
                override fun onBack(value: String) {
                    findViewById<TextView>(R.id.tv_batchNum).text = value
                    batchNum = value
                    type = if (value.contains("专科")) {
                        1
                    } else {
                        0
                    }
                    // Type, university types, specialities and careers depend on the batch, so the
                    // cache and the choices are dropped. The next tap on the type or career row
                    // then fetches data for the new batchNum.
                    mUniversityTypeAndCareer = null
                    universityTypeList.clear()
                    tempUniversityTypeList.clear()
                    specialityNameList.clear()
                    mSpecialityAdapter?.data?.forEach {
                        it.children.forEach { childrens ->
                            childrens.isChoose = false
                        }
                    }
                    findViewById<TextView>(R.id.tv_speciality).text = ""
                    choseCount = 0
                    tvChoseCount?.text = "$choseCount"
                    mSpecialityAdapter?.resetCheckALl(false, -1)
                    mSpecialityAdapter?.notifyDataSetChanged()


                    occupationList.clear()
                    findViewById<TextView>(R.id.tv_zhiye).text = ""
                }
            }
        )

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_ai_input
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * pageSize is compared with each page's size, while the requests send a literal 20, so the
     * end-of-list test holds only while the two agree.
     */
    companion object {
        /**
         * 页码及大小
         */
        private const val pageSize = 20
        private var pageNo = 1
        /**
         * Number of items in the most recent level-two page; a value below pageSize ends
         * load-more.
         */
        private var CURRENT_SIZE = 0
    }
}
