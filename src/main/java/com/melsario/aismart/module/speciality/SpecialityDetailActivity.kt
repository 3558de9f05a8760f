/*
 * Shows the detail page for one speciality, whose id arrives as the "id" int extra. initData asks
 * the presenter for the detail, and findSpecialityDetailSuccess then fills the labels and
 * expandable texts and builds four lists: recommended specialities, impressions, rankings and
 * recommended universities. Any section whose data is null, and for lists also empty, is hidden.
 * Tapping an impression opens a popup below that list. Tapping a recommended university opens
 * CollegeDetailActivity, or shows a toast when that entry has no university id.
 */
package com.melsario.aismart.module.speciality

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsario.aismart.R
import com.melsario.aismart.adapter.ImpressionListAdapter
import com.melsario.aismart.adapter.RankListAdapter
import com.melsario.aismart.adapter.RecommendSpecialityAdapter
import com.melsario.aismart.adapter.RecommendUniversityListAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.SpecialityCompareList
import com.melsario.aismart.bean.SpecialityDetail
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.ExpandableTextView
import com.yechaoa.yutilskt.LogUtil

import es.dmoral.toasty.Toasty

/**
 * 文件描述：专业详情
 */
class SpecialityDetailActivity : BaseMvpActivity<SpecialityDetailContract.View, SpecialityDetailContract.Presenter>(),
    SpecialityDetailContract.View {
    /**
     * Set only in findSpecialityDetailSuccess; because it is lateinit, reading it before the first
     * successful load throws UninitializedPropertyAccessException.
     */
    lateinit var mCollegeDetail:SpecialityDetail
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_college_back)
            .setOnClickListener{
                finish()
            }
    }

    override fun initData() {
        super.initData()
        // A missing extra falls back to 0, and that 0 is still sent to the presenter as the id.
        val intExtra = intent.getIntExtra("id", 0)
        mPresenter?.findSpecialityDetail(intExtra)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_speciality_detail
    }



    override fun createPresenter(): SpecialityDetailContract.Presenter {
        return SpecialityDetailPresenter()
    }


    /**
     * Built on first use and then reused, so a later success call replaces its list rather than
     * creating a new adapter.
     */
    private val mZhuanYeAdapter by lazy {
        RecommendSpecialityAdapter()
    }
    @SuppressLint("SetTextI18n")
    override fun findSpecialityDetailSuccess(data: BaseBean<SpecialityDetail>) {
        LogUtil.e("findSpecialityDetailSuccess "+data.data)
        mCollegeDetail=data.data
        val universityResult = data.data
        findViewById<TextView>(R.id.tv_universityName).text=universityResult.specialityName  //专业名称
        // A type of 0 gets the undergraduate label; every other value, including unknown ones,
        // gets the junior-college label.
        if(universityResult.type==0){
            findViewById<TextView>(R.id.tv_info).text="本科"+" "+universityResult.subjectCategoriesName +" "+universityResult.specialityCategoryName    //专业标签

        }else{
            findViewById<TextView>(R.id.tv_info).text="专科"+" "+universityResult.subjectCategoriesName +" "+universityResult.specialityCategoryName    //专业标签
        }
        findViewById<TextView>(R.id.tv_lengthOfSchooling).text=universityResult.professsionInfo.lengthOfSchooling ?:"--"  //修学年限
        // Each sample container holds its own expand_text_view, so the lookup is scoped to that
        // container to reach the right copy.
        findViewById<View>(R.id.sample2)
            .findViewById<ExpandableTextView>(R.id.expand_text_view).text=universityResult.specialityProfile//专业简介
        // The text is still set first, and the whole section is hidden only when the profile is
        // null; an empty string keeps it visible.
        if(universityResult.specialityProfile==null){
            findViewById<LinearLayout>(R.id.ll_sample2).visibility=View.GONE
        }
        findViewById<View>(R.id.sample3)
            .findViewById<ExpandableTextView>(R.id.expand_text_view).text=universityResult.expertReviews?:""//专家点评
        if(universityResult.expertReviews==null){
            findViewById<LinearLayout>(R.id.ll_expertReviews).visibility=View.GONE
        }
        findViewById<View>(R.id.sample4)
            .findViewById<ExpandableTextView>(R.id.expand_text_view).text=universityResult.employmentSurvey?:""//就业情况
        if(universityResult.employmentSurvey==null){
            findViewById<LinearLayout>(R.id.ll_jiuyezhuangkuang).visibility=View.GONE
        }

        findViewById<TextView>(R.id.tv_subjectRequired).text=universityResult.professsionInfo.subjectRequired ?:"--"//选考科目
        findViewById<TextView>(R.id.tv_sexRatio).text=universityResult.professsionInfo.sexRatio ?:"--"   //男女比例
        findViewById<TextView>(R.id.tv_payLevel).text=universityResult.professsionInfo.payLevel ?:"--"//薪资水平
        findViewById<TextView>(R.id.tv_coreCurriculum).text=universityResult.coreCurriculum?:"--"//核心课程
        if(universityResult.coreCurriculum==null){
            findViewById<TextView>(R.id.tv_coreCurriculum_title).visibility=View.GONE
        }
        // Splits on the Chinese enumeration comma, so "A、B" becomes ["A", "B"]; a null
        // professsionInfo or recommendedSpecialty leaves splitList null and hides the section.
        val splitList=universityResult.professsionInfo?.recommendedSpecialty?.split("、")
        if(splitList!=null){
            val splitList = universityResult.professsionInfo.recommendedSpecialty.split("、")
            LogUtil.e("splitList "+splitList)
            mZhuanYeAdapter.setList(splitList)
            findViewById<RecyclerView>(R.id.recycleview_recommendedSpecialty).adapter=mZhuanYeAdapter    //推荐专业
        }else{
            findViewById<LinearLayout>(R.id.ll_recycleview_recommendedSpecialty).visibility=View.GONE
        }

        //专业印象
        val impressionListAdapter = ImpressionListAdapter()
        impressionListAdapter.setOnItemClickListener { adapter, view, position ->
            val data = impressionListAdapter.data
            // The popup shows the tapped item's toString text, for the row at the clicked
            // position.
            showPop(data?.get(position).toString())
        }
        findViewById<RecyclerView>(R.id.recycle_impression).adapter=impressionListAdapter
        impressionListAdapter.setList(universityResult.impressionList)
        // This check and the next one together hide the impression section when the list is empty
        // or null.
        if(universityResult.impressionList!=null&&universityResult.impressionList.isEmpty()){
            findViewById<LinearLayout>(R.id.root_impressionList).visibility=View.GONE
        }
        if(universityResult.impressionList==null){
            findViewById<LinearLayout>(R.id.root_impressionList).visibility=View.GONE
        }

        //专业排名
        val rankListAdapter = RankListAdapter()
        rankListAdapter.setList(universityResult.rankList)
        findViewById<RecyclerView>(R.id.recycle_speciality_rank).adapter=rankListAdapter
        // Here one condition hides the ranking section for both a null and an empty list; the
        // adapter is still attached either way.
        if(universityResult.rankList==null||universityResult.rankList.size==0){
            findViewById<LinearLayout>(R.id.ll_recycle_speciality_rank).visibility=View.GONE
        }
         LogUtil.e("recommendUniversityList:   ${universityResult.recommendUniversityList}")
        //推荐院校
        val recommendUniversityListAdapter = RecommendUniversityListAdapter()
        recommendUniversityListAdapter.setList(universityResult.recommendUniversityList)
        if(universityResult.recommendUniversityList==null||universityResult.recommendUniversityList.size==0){
            findViewById<LinearLayout>(R.id.ll_recycle_recommendUniversityList).visibility=View.GONE
        }
        findViewById<RecyclerView>(R.id.recycle_recommendUniversityList).adapter=recommendUniversityListAdapter
        recommendUniversityListAdapter.setOnItemClickListener { adapter, view, position ->
            if(universityResult.recommendUniversityList[position].baseUniversityId!=null){
                val intent = Intent(this, CollegeDetailActivity::class.java)
                // Passed under the same "id" key this screen reads in initData, converted to Int.
                intent.putExtra("id",universityResult.recommendUniversityList[position].baseUniversityId?.toInt())
                startActivity(intent)
            }else{
                Toasty.normal(this,"暂无院校详情").show()
            }
        }

    }

    /**
     * 专业印象弹窗
     */
    @SuppressLint("ResourceAsColor")
    fun showPop(name:String) {
        val view: View = View.inflate(this, R.layout.pop_speciality_impession,null)
        view?.findViewById<TextView>(R.id.tv_show_tips)?.setText(name)
        val iv_paiming_close = view?.findViewById<ImageView>(R.id.iv_paiming_close)
        // Declared before the listeners so their lambdas capture the variable; it gets its value
        // at the builder call below, so a click only dismisses once the window exists.
        var paimingPopWindow: PopupWindow? = null
        iv_paiming_close?.setOnClickListener {
            paimingPopWindow?.dismiss()
        }
        // Tapping the popup's root layout closes it as well as the close icon.
        view?.findViewById<RelativeLayout>(R.id.ll_chose_rank)?.setOnClickListener{
            paimingPopWindow?.dismiss()
        }
        paimingPopWindow = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(false)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .create().popupWindow
        // Anchored under the impression list at zero offset, spanning the full width and only as
        // tall as its content.
        paimingPopWindow?.showAsDropDown(findViewById<RecyclerView>(R.id.recycle_impression), 0, 0)

    }

    override fun specialityCompareListSuccess(collect: BaseBean<SpecialityCompareList>) {

    }
}
