/*
 * Shows one university's detail screen: its id comes from the launching intent, and the presenter
 * loads the record by that id and hands it back to selectUniversityDetailBySuccess. That callback
 * fills the header, tags, rankings, rates, contacts, text sections, image banner, enrollment-guide
 * list and discipline-evaluation list, and keeps the record in mCollegeDetail. The click handlers
 * set up in initView and initData read mCollegeDetail, so they only carry real data once the load
 * has succeeded. Tapping the discipline-evaluation section fetches the list again through
 * RetrofitService on the IO scheduler, then redraws it on the main thread and switches the section
 * between collapsed and expanded.
 */
package com.melsario.aismart.module.college.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.melsario.aismart.R
import com.melsario.aismart.adapter.DisciplineAdapter
import com.melsario.aismart.adapter.EnrollmentGuideAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.BaseUniversityViewVo
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.bean.DisciplinaryEvaluation
import com.melsario.aismart.bean.EnrollmentGuideDetail
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideActivity
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideDetailActivity
import com.melsario.aismart.module.enrollspeciality.EnrollSpecialityScoreActivity
import com.melsario.aismart.module.recruitplan.RecruitPlanActivity
import com.melsario.aismart.module.webview.WebViewX5
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.GlideImageLoader
import com.melsario.aismart.views.ExpandableTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_college_detail.*

class CollegeDetailActivity : BaseMvpActivity<CollegeDetailContract.View, CollegeDetailContract.Presenter>(),
    CollegeDetailContract.View {

    // Created on first use and shared by two places: the success callback fills it with at most
    // three guides, and its item-click listener opens the detail screen for the tapped guide.
    private val mEnrollmentGuideAdapter: EnrollmentGuideAdapter by lazy {
       EnrollmentGuideAdapter()
    }

    // Stays null until the presenter delivers the record; handlers use safe calls, so taps before
    // loading pass null values.
    var mCollegeDetail: CollegeDetail? = null

    // Holds the banner items from the loaded record; an adapter is built over this list.
    private var zhuanyeList: List<BaseUniversityViewVo> = emptyList()



    // Sets up navigation only; no data is needed, but every target screen is given values read
    // from mCollegeDetail when the tap happens.
    override fun initView() {
        super.initView()

        iv_college_back.setOnClickListener {
            finish()
        }

        iv_vr_image.setOnClickListener {
            var intent = Intent(this, WebViewX5::class.java)
            // The VR page opens only when the loaded record has a vrUrl; otherwise the tap does
            // nothing.
            if (mCollegeDetail?.vrUrl != null) {
                intent.putExtra("vrurl", mCollegeDetail?.vrUrl)
                intent.putExtra("name", "院校详情")
                startActivity(intent)
            }
        }

        more.setOnClickListener {

                val bundle = Bundle()
                // The whole record is passed as one JSON string under the "data" key, so the guide
                // list screen gets every guide, not only the three shown here.
                bundle.putString("data",Gson().toJson(mCollegeDetail))
                val intent = Intent(this,EnrollmentGuideActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)

        }

        ll_zhaoshengjihua.setOnClickListener {
            val intent = Intent(this@CollegeDetailActivity,RecruitPlanActivity::class.java)
            intent.putExtra("",mCollegeDetail?.universityName)
            startActivity(intent)
        }

        ll_linianfenshu.setOnClickListener {
            val intent = Intent(this@CollegeDetailActivity,EnrollSpecialityScoreActivity::class.java)
            intent.putExtra("",mCollegeDetail?.universityName)
            startActivity(intent)
        }


    }

    override fun initData() {
        super.initData()

        // A missing "id" extra falls back to 0, which is still sent to the presenter.
        var id = intent.getIntExtra("id", 0)
        mPresenter?.selectUniversityDetailBy(id)


        // Each tap fetches the evaluations again by university name, or by an empty name if no
        // record is loaded yet. On success it installs a new adapter and flips the section's
        // expanded state.
        ll_xuekepinggu.setOnClickListener {
            RetrofitService.apiService
                .getAllDisciplinaryEvaluation(mCollegeDetail?.universityName ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<List<DisciplinaryEvaluation>>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<List<DisciplinaryEvaluation>>) {
                        if (t.status == 1) {

                            val mDisciplineAdapter = DisciplineAdapter()
                            mDisciplineAdapter.setList(t.data)
                            recycleview_kexuepinggu.adapter = mDisciplineAdapter

                            // The state is kept in the label text. If the label currently asks to
                            // collapse, the list is fixed at 180dp converted to pixels; otherwise
                            // it wraps its content. Each tap therefore alternates the two states.
                            if (tv_all.text == ("点击收起")) {
                                iv_all.setImageResource(R.drawable.icon_shouqi)
                                tv_all.text = ("展开全部")
                                var height = DipPxUtil.dip2px(this@CollegeDetailActivity, 180f)
                                recycleview_kexuepinggu.layoutParams.height = height// 或固定值
                            } else {
                                iv_all.setImageResource(R.drawable.icon_zhankai)
                                tv_all.text = ("点击收起")
                                recycleview_kexuepinggu.layoutParams.height =
                                    RecyclerView.LayoutParams.WRAP_CONTENT
                            }

                        } else {
                            // A non-1 status shows the server's message; the current state of the
                            // list is left unchanged.
                            Toasty.normal(this@CollegeDetailActivity, t.message).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A Throwable with no message shows the text "null", because toString on a
                        // null String? gives that.
                        Toasty.normal(this@CollegeDetailActivity, e.message.toString()).show()
                    }

                    override fun onComplete() {

                    }

                })
        }

    }

    override fun attachLayoutRes(): Int = R.layout.activity_college_detail

    override fun createPresenter(): CollegeDetailContract.Presenter = CollegeDetailPresenter()


    // Presenter callback. It stores the record first so the click handlers can read it, then fills
    // each view. Any missing text field is shown as "--".
    override fun selectUniversityDetailBySuccess(data: BaseBean<CollegeDetail>) {

        mCollegeDetail = data.data

        tv_universityName.text = data.data.universityName
        // For example, a null schoolLevel with the city and type present gives "City -- Type".
        tv_info.text =
            "${data.data.cityName ?: "--"} ${data.data.schoolLevel ?: "--"} ${data.data.universityType ?: "--"}"

        // 院校标签
        if (data.data.universityTag != null) {
            // Tags are split on the full-width comma "，", so "A，B" gives two chips, each inflated
            // from item_tree2_item.
            val tags = data.data.universityTag.split("，").toMutableList()
            if (tags.size >= 1) {
                tags.apply {

                    tags.let {
                        flowLayout.visibility = View.VISIBLE
                        flowLayout.adapter = object : TagAdapter<String>(it) {
                            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                                val tv = LayoutInflater.from(applicationContext).inflate(
                                    R.layout.item_tree2_item,
                                    flowLayout, false
                                ) as TextView
                                tv.setText(t)
                                return tv
                            }
                        }
                    }


                }
            } else {
                flowLayout.visibility = View.GONE
            }
        }


        // An empty tag string still splits into one blank element and shows the layout above; this
        // check hides it again.
        if (data.data.universityTag == null || data.data.universityTag == "") {
            flowLayout.visibility = View.GONE
        }

        tv_wlsRank.text = data.data.wlsRank ?: "--"
        tv_zgxyhwRank.text = data.data.zgxyhwRank ?: "--"
        tv_usnews.text = data.data.usnewsRank ?: "--"
        tv_qs.text = data.data.qsRank ?: "--"
        // The percent sign is added even to the placeholder, so a missing rate shows "--%".
        tv_workRate.text = "${data.data.workRate ?: "--"}%"
        tv_abroadRate.text = "${data.data.abroadRate ?: "--"}%"
        tv_graduateRate.text = "${data.data.graduateRate ?: "--"}%"
        tv_address.text = "地址: ${data.data.adress ?: "--"}"
        tv_tel.text = "电话: ${data.data.telephone ?: "--"}"
        tv_schoolWebsite.text = "官网:${data.data.schoolWebsite ?: "--"}"
        tv_admissionWebsite.text = "招生网: ${data.data.admissionWebsite ?: "--"}"
        sample4.findViewById<ExpandableTextView>(R.id.expand_text_view).text = data.data.disciplinaryMsg

        tv_keyDiscipline.text = data.data.keyDiscipline ?: "--"
        tv_keyLaboratory.text = data.data.keyLaboratory ?: "--"
        tv_doctorNum.text = data.data.doctorNum ?: "--"
        // 硕士
        if(data.data.masterNum1 == null && data.data.masterNum2 == null){
            // Shows "--" only when both master counts are null.
            tv_masterNum.text = "--"
        }else {
            // A null count counts as 0, so masterNum1 "12" with a null masterNum2 shows "12". Each
            // present value goes through toInt.
            tv_masterNum.text = ((if(data.data.masterNum1 == null) 0 else data.data.masterNum1.toInt())
                    + (if(data.data.masterNum2 == null) 0 else data.data.masterNum2.toInt())).toString()

        }

        GlideImageLoader().displayImageCircle(
            this,
            data.data.universityLogo,
            iv_college_image
        )

        var view = layoutInflater.inflate(R.layout.no_more_data_view, null);

        view.setOnClickListener {

        }


        if (data.data.universityIntroduce != null) {
            // HTML "<br>" tags become real line breaks, and literal "/n" sequences are removed
            // before the text is shown.
            data.data.universityIntroduce = data.data.universityIntroduce!!.replace("<br>", "\n")
            data.data.universityIntroduce = data.data.universityIntroduce!!.replace("/n", "")
        }

        sample1.findViewById<ExpandableTextView>(R.id.expand_text_view).setText(data.data.universityIntroduce)

        sample2.findViewById<ExpandableTextView>(R.id.expand_text_view).setText(data.data.facultyStrength)

        // The faculty section is hidden when the text is null or empty, even though its text view
        // was filled just above.
        if (data.data.facultyStrength == null || data.data.facultyStrength == "") {
            ll_facultyStrength.visibility = View.GONE
        }

        // The banner shows one rounded image (radius 30) per item, loaded from that item's
        // imageUrl.
        zhuanyeList = data.data.baseUniversityViewVoList

        (banner as Banner<BaseUniversityViewVo, BannerImageAdapter<BaseUniversityViewVo>>).setAdapter(object : BannerImageAdapter<BaseUniversityViewVo>(zhuanyeList) {

            override fun onBindView(
                holder: BannerImageHolder,
                data: BaseUniversityViewVo,
                position: Int,
                size: Int
            ) {
                GlideImageLoader().displayImageRound(
                    this@CollegeDetailActivity,
                    data.imageUrl, holder.itemView as ImageView,30
                )

            }



            }).addBannerLifecycleObserver(this).setIndicator(CircleIndicator(this))

        // With no banner items, the adapter is swapped for one with a single built-in placeholder
        // drawable. The Banner is cast to the Int type here so that drawable ids can be bound.
        if (data.data.baseUniversityViewVoList == null || data.data.baseUniversityViewVoList.size == 0) {
            var images = ArrayList<Int>()
            images.add(R.drawable.college_default_img)
            (banner as Banner<Int, BannerImageAdapter<Int>>).setAdapter(object : BannerImageAdapter<Int>(images) {

                override fun onBindView(holder: BannerImageHolder, data: Int, position: Int, size: Int) {
                    GlideImageLoader().displayImageRound(
                        this@CollegeDetailActivity,
                        data, holder.itemView as ImageView,30
                    )
                }
            }).addBannerLifecycleObserver(this).setIndicator(CircleIndicator(this))
        }

        // 招生政策
        recycleview_zhaoshengzhangcheng.adapter = mEnrollmentGuideAdapter
        // Zero guides hides the whole section. One to three are all shown and the "more" button is
        // hidden. Above three, only the first three are shown: for five guides, items 0 to 2
        // appear and "more" stays visible.
        if(data.data.enrollmentGuideVos.size == 0){
            ll_zhaoshengzhangcheng.visibility = View.GONE
        }else if(data.data.enrollmentGuideVos.size <=3){
            more.visibility = View.GONE
            mEnrollmentGuideAdapter.setList(data.data.enrollmentGuideVos)
        }else{
            mEnrollmentGuideAdapter.setList(data.data.enrollmentGuideVos.subList(0,3))
        }

        // The position indexes the full guide list. This matches the shown rows because the shown
        // rows are always the first ones in that list.
        mEnrollmentGuideAdapter.setOnItemClickListener from@ { adapter, view, position ->
            val intent = Intent(this, EnrollmentGuideDetailActivity::class.java)
            intent.putExtra("id",
                data.data.enrollmentGuideVos?.get(position)?.id as Serializable?
            )
            startActivity(intent)
        }


        // 学科评估


        val mDisciplineAdapter = DisciplineAdapter()
        // The first fill uses the list embedded in the record; a later tap on the section replaces
        // this adapter with freshly fetched data.
        mDisciplineAdapter.setList(data.data.disciplinaryEvaluationList)
        recycleview_kexuepinggu.adapter = mDisciplineAdapter

        // The section root is hidden only when the embedded list is empty, so in that case the
        // tap-to-refetch handler can't be reached.
        if(data.data.disciplinaryEvaluationList.size == 0){
            ll_xuekepinggu_root.visibility = View.GONE
        }

    }

    // Required by the view contract; this screen takes no action when a single guide's detail
    // arrives.
    override fun selectEnrollmentGuideVoBySuccess(data: BaseBean<EnrollmentGuideDetail>) {

    }

}
