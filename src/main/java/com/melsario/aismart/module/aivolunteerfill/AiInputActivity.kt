package com.melsario.aismart.module.aivolunteerfill

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.ProvniceLeftNavAdapter
import com.melsario.aismart.adapter.SpecialityBottomAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.Career
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail
import com.melsario.aismart.bean.UniversityType
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.login.NonCopyPasteEditText
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import java.lang.reflect.Type

class AiInputActivity : BaseActivity() {


    //0 本科 1 专科
    private var type = 0
    var dcustomer:Dcustomer? = null

    private lateinit var tvSelectCount: TextView
    private lateinit var tvChoseCount: TextView

    //专业索引适配器
    private var specialityLeftNavigationAdapter : AiLevelTwoLeftNavAdapter ? = null
    private lateinit var mSpecialityAdapter: SpecialitySelectAdapter

    //底部专业列表适配器
    private lateinit var mBottomSpecialityAdapter: SpecialityBottomAdapter


    private lateinit var recycleview_top: RecyclerView

    //二级菜单列表
    private lateinit var rvLeft_tab2: RecyclerView
    private var recycler_tab2: RecyclerView? = null

    //城市pop
    private var cityPopWindow: CommonPopupWindow? = null

    //专业pop
    private var specialityPopWindow: CommonPopupWindow? = null

    //大学类型/层次pop
    private var unTypePopWindow: CommonPopupWindow? = null

    //职业pop
    private var careerPopWindow: CommonPopupWindow? = null

    private lateinit var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder
    private lateinit var specialityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder
    private lateinit var unTypePopWindowBuild: CommonPopupWindow.PopupWindowBuilder
    private lateinit var careerPopWindowBuild: CommonPopupWindow.PopupWindowBuilder

    //所选城市数量
    private var cityCount = 0
    //所选专业id数量
    private var choseCount = 0

    // 是否确认了城市
    private var isCityConfirm = false
    // 是否确认了大学类型/层次
    var isUnTypeConfirm = false
    // 是否确认了职业
    var isCareerConfirm = false

    // 大学类型层次及职业数据
    var mUniversityTypeAndCareer: UniversityTypeAndCareer? = null

    private lateinit var rvLeftRecycleview : RecyclerView
    //一级菜单的适配器
    private val leftNavigationAdapter: ProvniceLeftNavAdapter by lazy { createLeftNavigationAdapter() }
    //所有一级菜单的内容
    var leftList: List<ProvinceDetail> = emptyList()

    private lateinit var rvRightRecycleviewCity : RecyclerView
    private var rvRightAdapter: CityRightItemAdapter? = null

    //热门城市rv
    private var mHotCityAdapter: CityAdapter? = null
    private var mHotCityList: List<ProvinceDetail> = ArrayList()
    //二级城市rv
    private var mTwoLevelCityAdapter: CityAdapter? = null
    private var mTwoCityList: List<ProvinceDetail> = ArrayList()
    //全部城市数据
    var allList: List<ProvinceDetail> = ArrayList()

    private var unLabels: LabelsView? = null
    private var careerLabels: LabelsView? = null

    //subject subjectSelect
    private var subjectType: String? = null
    private var showSubjectTypeStr: String? = null
    var map: MutableMap<String, Any> = LinkedHashMap()

    private lateinit var mSubject: Subject

    //专业id列表
    var specialList: List<String> = ArrayList()

    // 志愿批次
    var batchNum = ""

    //职业选择列表
    private val occupationList: List<String> = ArrayList()
    private val tempOccupationList: List<String> = ArrayList()

    private var universityList: List<UniversityType> = ArrayList()
    // 大学类型层次列表
    private val universityTypeList: List<String> = ArrayList()
    private val tempUniversityTypeList: List<String> = ArrayList()
    private var careerList: List<Career> = ArrayList()

    private var multiple = 1


    private var vipPop: PopupWindow? = null


    //更新专业的左侧一级菜单
    private val mTopAdapter1 by lazy { createTopAdapter1() }
    //更新专业的底部菜单
    private val mTopAdapter0 by lazy { createTopAdapter0() }

    private var  topList : List<LevelOne>  = ArrayList()

    private var subjectCategoriesCode = ""

    private var specialityNameList: List<String> = ArrayList()
    private var tempSpecialityNameList: List<String> = ArrayList()
    private var tempSpecialityDelNameList: List<String> = ArrayList()
    private var leftListLevelTwo: List<LevelOne> = ArrayList()
    private var oneLevelMap: MutableMap<String, Any> = LinkedHashMap()
    private var searchSpeName: String = ""

    private var cityList: List<String> = ArrayList()

    private var choseList: List<SubjectDetail>  = ArrayList()

    // 一级和二级的联动
    private fun recyclerViewLinkage() {
        //新增一级菜单item点击监听 更新二级菜单数据
        leftNavigationAdapter.setOnItemClickListener { _, _, position ->
            if (leftList.size > 0){
                leftNavigationAdapter.setChoose(position)
                // The same children are passed to both setList and setData, keeping the adapter's
                // shown items and its own copy in step.
                rvRightAdapter?.setList(leftList[position].children)
                rvRightAdapter?.setData(leftList[position].children)
            }
        }
    }

    // 专业一级和二级的联动
    private fun specialityRecyclerViewLinkage() {
        // The cast fails if recycler_tab2 is null or uses a different layout manager, so this must
        // run after the list is set up with a LinearLayoutManager.
        val manager = recycler_tab2?.layoutManager as LinearLayoutManager
        specialityLeftNavigationAdapter?.setOnItemClickListener { _, _, position ->
            specialityLeftNavigationAdapter?.setChoose(position)
            // Offset 0 puts the chosen group at the top of the list; the scroll listener below
            // then keeps the left selection in step with manual scrolling.
            manager.scrollToPositionWithOffset(position, 0)
        }
        recycler_tab2?.addOnScrollListener(SpecialityScrollListener(manager, this))
    }



    override fun initView() {

        // 本地保存的用户信息，可能是单个对象或数组
        val dcustomerJson = SpUtil.getString("dcustomer", "")
        // Gson needs the element type at runtime because generics are erased; this builds
        // ArrayList<Dcustomer> so each element is read as a Dcustomer rather than a map.
        val listType: Type = `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, Dcustomer::class.java)
        // The stored value may be a single JSON object or an array; a bare object is wrapped in
        // brackets so both parse as a list. Any "[" anywhere in the string, even inside a field
        // value, sends it down the array branch unwrapped.
        val dcustomerList: List<Dcustomer> = if (!dcustomerJson.contains("[")) {
            Gson().fromJson("[$dcustomerJson]", listType)
        } else {
            Gson().fromJson(dcustomerJson, listType)
        }
        // Throws if the stored list is empty, so an empty array saved under "dcustomer" crashes
        // the screen here; an empty string parses to null rather than a list, so no profile saved
        // at all also fails at this point.
        dcustomer = dcustomerList[0]


        //修改志愿后回显默认数据
        findViewById<NonCopyPasteEditText>(R.id.et_gaokao_score).setText(dcustomer?.estimateScore.toString())
        batchNum = dcustomer?.batch ?: ""
        findViewById<TextView>(R.id.tv_batchNum).setText(batchNum)
        // An empty batch means the profile has none yet; the hint is shown instead of a blank
        // field.
        if (batchNum == "") {
            findViewById<TextView>(R.id.tv_batchNum).setHint("请选择志愿批次")
        }
        // The batch name decides the level: any batch containing "专科" selects 1, everything else,
        // including an empty batch, selects 0.
        if(batchNum.contains("专科")){
            type = 1
        }else{
            type = 0
        }


        //科目修改后的回显
        findViewById<TextView>(R.id.tv_kemu).setText(dcustomer?.subjectTypeStr)
        // toString on a null value yields the text "null", so subjectType is never null after this
        // line and a missing subject type is sent to the server as that text.
        subjectType = dcustomer?.subjectType.toString()

        //选择窗口部分
        // 判断是否有虚拟导航
        val windowManager = this.windowManager
        // Bottom padding equal to the navigation bar height keeps the bottom button from sitting
        // under an on-screen navigation bar.
        if(isNavigationBarShow(windowManager)){
            findViewById<RelativeLayout>(R.id.root_layout).setPadding(0, 0, 0, getNavigationBarHeight(this))
        }else{
            findViewById<RelativeLayout>(R.id.root_layout).setPadding(0, 0, 0, 0)
        }
        //志愿批次选择
        findViewById<RelativeLayout>(R.id.rl_batch).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                val selectMajorMap: MutableMap<String, Any> = LinkedHashMap()
                selectMajorMap["provinceId"] = dcustomer?.schoolProvinceId ?: 0
                // className is parsed as the exam year; a non-numeric value throws
                // NumberFormatException inside the click handler, while a null value falls back to
                // 0.
                selectMajorMap["gaokaoYear"] = dcustomer?.className?.toInt() ?: 0
                // The score is read from the field at click time, so edits made after the screen
                // opened are what gets sent, not the stored estimateScore.
                selectMajorMap["score"] = findViewById<NonCopyPasteEditText>(R.id.et_gaokao_score).text.toString()
                selectMajorMap["subjectType"] = subjectType.toString()
                //调用获取志愿批次接口
                RetrofitService.apiService.selectCustomerBatch(selectMajorMap)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(BatchObserver(this@AiInputActivity))
            }
        })

        //试卷科目的选择
        findViewById<RelativeLayout>(R.id.rl_subject).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (dcustomer != null) {
                    // The guard above checks dcustomer once; the !! below relies on
                    // schoolProvinceId being non-null and throws otherwise.
                    dcustomer?.schoolProvinceId
                    //调用获取科目接口
                    RetrofitService.apiService.selectSubject(dcustomer?.schoolProvinceId!!)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(SubjectObserver(this@AiInputActivity))
                }
            }
        })

        /**
         * 城市
         */
        findViewById<RelativeLayout>(R.id.rl_city).setOnClickListener { onCityClick(it) }

        /**
         * 专业
         */
        findViewById<TextView>(R.id.tv_speciality).setOnClickListener { onSpecialityClick(it) }

        /**
         * 关闭弹窗
         */
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }

        /**
         * 选择方案种类
         */
        choseSchemeType()

        /**
         * 生成推荐方案
         */
        findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The first argument is 0 here; on success the callback only shows the expiry
                // taken from result.consumable.
                canUseVip(0,object : CallBack{
                    override fun onBack(result: CanUseVip) {
                        mToast("您的vip版本可以使用 到期时间-->${result.consumable}")
                    }
                })
            }
        })


        /**
         * 大学类型于层次
         */
        findViewById<RelativeLayout>(R.id.rl_university_type).setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Clearing the confirm flag on every open means closing the popup without
                // confirming can be told apart from a confirmed choice.
                isUnTypeConfirm = false
                // The type/level and career lists come from one request and are cached in
                // mUniversityTypeAndCareer; only the first open fetches, later opens reuse the
                // cached data for whatever batch was current then.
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
                isCareerConfirm = false
                // Shares the same cache as the university type popup, so whichever of the two is
                // opened first loads the data for both.
                if (mUniversityTypeAndCareer == null) {
                    //查询层次类型以及职业列表接口
                    RetrofitService.apiService.universityTypeAndCareer(batchNum)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(CareerObserver(this@AiInputActivity))
                } else {
                    showUnZhiYePop()
                }
            }
        })
    }

    interface CallBack {
        fun onBack(result: CanUseVip)
    }

    companion object {
        /**
         * 页码及大小
         */
        private const val pageSize = 20
        /**
         * Paging state lives in the companion object, so it is shared by every instance of this
         * screen and survives leaving it.
         */
        private var pageNo = 1
        private var CURRENT_SIZE = 0
    }
}
