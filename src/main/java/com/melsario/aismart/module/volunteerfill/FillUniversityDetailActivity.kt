/*
 * Shows one university's score lines and admission-plan specialities and lets the user add or
 * remove a speciality in a volunteer table (a scheme). initView reads the cached customer and the
 * intent extras, fills the header from a SchemeDetailUniversityVo when from is "1" and from a
 * SelfFillVO otherwise, then loads the lists either through selectSchemeDetail, when a scheme id
 * is present, or straight through selectUniversityInfo. selectSchemeDetail updates the table count
 * and then calls selectUniversityInfo, which binds both adapters. Adding a speciality when there
 * is no table goes createTable, then insertScheme, then addVolunteer, linked by the isNeedAddAfter
 * flag. Every change is sent out over EventBus, and the activity also listens for creation, reload
 * and confirmation events.
 */
package com.melsario.aismart.module.volunteerfill

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsario.aismart.R
import com.melsario.aismart.adapter.FillSpecialityListAdapter
import com.melsario.aismart.adapter.FilluniversityInfoAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.SchemeDetailUniversityVo
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.SelfFillVO
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.bean.UniversityInfo
import com.melsario.aismart.event.AIConfirmEvent
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.AiSchemaCopySuccessEvent
import com.melsario.aismart.event.CreateSchemeSuccess
import com.melsario.aismart.event.FragmentCreateSuccess
import com.melsario.aismart.event.ReloadEvent
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.event.UniversityAddVolunteer
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.scheme.SchemeDetailActivity2
import com.melsario.aismart.utils.GlideImageLoader
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_fill_university_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FillUniversityDetailActivity : BaseActivity() {
    /**
     * "1" means the "detail" extra holds a SchemeDetailUniversityVo; any other value parses it as
     * a SelfFillVO.
     */
    private var from: String = "0"
    /**
     * Only "1" sends add and remove taps to the copy confirmation. A missing extra becomes the
     * text "null", which takes the plain add path.
     */
    private var ai: String = ""
    /**
     * tab and universityViewVoPostion are not used on this screen; they are only echoed in
     * UniversityAddVolunteer events, so the sender can find its row.
     */
    var tab = 0
    var universityViewVoPostion = 0
    private var mSchemeDetailUniversityVo: SchemeDetailUniversityVo? = null
    /**
     * This default is replaced by the "batchNum" extra in initView, and again by the detail's
     * batchNum when from is "1".
     */
    private var batchNum: String? = "本科批"
    private var subjectType: String? = ""
    private var selfFillVODetail: SelfFillVO? = null
    /**
     * Both scores are copied from mDcustomer with !! in createTable and insertScheme, so a cached
     * customer with estimateScore and studentRank is required.
     */
    private var studentRank = 0
    private var gaokaoScore = 0
    /**
     * An empty string means no table exists yet, and taps go through createTable. The value is
     * also replaced by insertScheme, FragmentCreateSuccess and copyScheme.
     */
    private var schemeId: String? = ""
    /**
     * The default name is a fixed prefix plus the formatted date. It is kept unless the user
     * enters a non-blank name in the create popup.
     */
    private var schemeName: String = "我的志愿表" + StringUtil().getFormattedDate()
    /**
     * Only the response to the latest detail request is stored here; selectUniversityInfo reads
     * its gaokaoScore for the score-line adapter.
     */
    private var selectSchemeDetail: SelectSchemeDetail? = null
    /**
     * The speciality most recently tapped in the plan list. addVolunteer builds its request from
     * it, and the add or delete result flips its schemeCheck.
     */
    internal var specialityDetail: Speciality? = null
    private var universityCode: String = ""
    private var universityName: String = ""
    /**
     * Only set in the from == "1" branch, where it feeds the college detail link.
     */
    private var baseUniversityInfoId: Int = 0
    /**
     * Set when a speciality is tapped while schemeId is empty. insertScheme clears it before
     * calling addVolunteer, so one create adds the item only once.
     */
    private var isNeedAddAfter = false;//是否需要create完成后add
    private var mDcustomer: Dcustomer? = null
    /**
     * While true, add and remove taps on specialities are ignored; only a ReloadEvent changes it.
     */
    private var isRload = false

    internal var mFillSpecialityListAdapter: FillSpecialityListAdapter? = null
    private var mFilluniversityDetailAdapter: FilluniversityInfoAdapter? = null
    /**
     * Builds the full-screen create popup with the name field prefilled. The close icon and the
     * backdrop layout only dismiss it. The finish button does not dismiss it; insertScheme does
     * that only on success, so a failed create leaves the form open.
     */
    fun createTable() {
        gaokaoScore = mDcustomer?.estimateScore!!
        studentRank = mDcustomer?.studentRank!!
        val builder: CommonPopupWindow.PopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
        val contentView = View.inflate(this, R.layout.pop_create_table_bottom, null)
        contentView.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener{createPop?.dismiss()}
        contentView.findViewById<RelativeLayout>(R.id.layout_create_scheme)
            .setOnClickListener{createPop?.dismiss()}
        val tv_info = contentView.findViewById<TextView>(R.id.tv_info)
        val et_table_name = contentView.findViewById<EditText>(R.id.et_table_name)
        et_table_name.setText(schemeName)
        // With estimateScore 600 and studentRank 12000, the line ends "· 600分 · 12000名".
        tv_info.text = "${mDcustomer?.batch} · ${mDcustomer?.regionName} · ${mDcustomer?.subjectTypeShortStr} · ${mDcustomer?.estimateScore}分 · ${mDcustomer?.studentRank}名"
        contentView.findViewById<Button>(R.id.but_wancheng_bottom).setOnClickListener {
            // Blank or whitespace-only input keeps the current schemeName.
            if(et_table_name.text.toString().trim()!=""){
                schemeName=et_table_name.text.toString().trim()
            }
            insertScheme()
        }
        builder.setView(contentView)
        builder.enableBackgroundDark(true)
        builder.size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        builder.setAnimationStyle(R.style.pop_animation)
        // The builder and window are kept in fields so the listeners above and insertScheme can
        // dismiss the popup later.
        createBuild=builder
        createPop=builder.create()?.getPopupWindow()
        createPop?.showAsDropDown(findViewById(R.id.seheme_fill_root))
    }

    /**
     * Sends score, rank, batch and name to create a table. On success it stores the returned id,
     * resets the count label to zero and posts CreateSchemeSuccess and FragmentCreateSuccess. The
     * FragmentCreateSuccess handler in this class sets schemeId again and refreshes the detail.
     */
    fun insertScheme() {
        gaokaoScore = mDcustomer?.estimateScore!!
        studentRank = mDcustomer?.studentRank!!
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["gaokaoScore"] = gaokaoScore
        map["studentRank"] = studentRank
        map["batchNum"] = this.batchNum
        map["schemeName"] = this.schemeName
        // filterValues drops a null batchNum, and the cast matches the non-null map the API takes.
        RetrofitService.getApiService().insertScheme2(map.filterValues { it != null } as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                        createPop?.dismiss()
                        schemeId = t.data
                        tv_new_table_un.setText("我的志愿表(" + "0" + ")")
                        EventBus.getDefault()
                            .post(CreateSchemeSuccess(schemeId!!, 2, 0))
                        EventBus.getDefault().post(FragmentCreateSuccess(schemeId!!))
                        if (isNeedAddAfter) {
                            // The flag is cleared before the add, so a later create from the table
                            // button does not add the speciality again.
                            isNeedAddAfter = false;
                            this@FillUniversityDetailActivity.addVolunteer()
                        }
                    } else {
                        // A non-1 status shows the server message and keeps the popup open for
                        // another try.
                        Toasty.normal(this@FillUniversityDetailActivity, t.message).show()

                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Toasty.normal(this@FillUniversityDetailActivity, e.message.toString()).show()

                }

            })
    }

    /**
     * Adds specialityDetail to the current table. toString on a missing field yields the text
     * "null", so only batchNum and schemeId can be removed by the null filter.
     */
    fun addVolunteer() {
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["batchNum"] = this.batchNum
        map["schemeId"] = this.schemeId
        map["serviceType"] = specialityDetail?.serviceType.toString()
        map["specialityCode"] = specialityDetail?.specialityCode.toString()
        map["specialityName"] = specialityDetail?.specialityName.toString()
        // specialtyRemark is sent only when the item has a remark.
        if (specialityDetail?.remark != null) {
            map["specialtyRemark"] = (specialityDetail?.remark?: "").toString()
        }
        map["subjectType"] = specialityDetail?.subjectType.toString()
        map["universityCode"] = specialityDetail?.universityCode.toString()
        map["universityName"] = specialityDetail?.universityName.toString()

        RetrofitService.getApiService().addVolunteer(map.filterValues { it != null } as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                        // The returned id is kept on the item, because the delete path in initView
                        // sends it to deleteVolunteer.
                        specialityDetail?.schemeSpecialityId = t.data
                        // The AddVolunteerEvent carries VolunteerFillActivity's static schemeId
                        // and count, not this screen's fields.
                        EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(), VolunteerFillActivity.addVolunteerNumber))
                        // The type is 1 after an add, 0 after a delete and -1 after a table is
                        // created.
                        EventBus.getDefault().post(UniversityAddVolunteer(universityViewVoPostion, tab, 1))
                        specialityDetail?.schemeCheck = true
                        // The refresh also reloads both lists. notifyDataSetChanged shows the new
                        // check state before that reload returns.
                        selectSchemeDetail()
                        mFillSpecialityListAdapter?.notifyDataSetChanged()
                    } else {
                        // On failure the item keeps schemeCheck false and no event is posted.
                        Toasty.normal(applicationContext, "加入志愿表失败").show()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Loads the score lines and plan specialities for this university and scheme. The callback is
     * posted to the main thread, so it runs after initView has created both adapters, even for the
     * call made inside initView. Every success replaces both lists.
     */
    fun selectUniversityInfo() {
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["subjectType"] = subjectType
        map["universityCode"] = universityCode
        map["universityName"] = universityName
        map["batchNum"] = batchNum
        map["schemeId"] = schemeId
        RetrofitService.getApiService().selectUniversityInfo(map.filterValues { it != null } as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<UniversityInfo>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<UniversityInfo>) {
                    if (t.status == 1) {
                        // Once a scheme detail is loaded, its score replaces the customer estimate
                        // set in initView. For example, 580 replaces 600.
                        if (selectSchemeDetail != null && mFilluniversityDetailAdapter != null) {
                            mFilluniversityDetailAdapter!!.estimateScore = selectSchemeDetail!!.gaokaoScore!!
                        }
                        recycler_score_line.setAdapter(mFilluniversityDetailAdapter)
                        mFilluniversityDetailAdapter?.setList(t.data.universityList)
                        recycler_plan.setAdapter(mFillSpecialityListAdapter)
                        mFillSpecialityListAdapter?.setList(t.data.specialityList)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    // Counts the detail requests; only the latest one's answer is shown, so an earlier count that lands later
    // (the new table's, sent as the first volunteer is added) does not replace it.
    private var schemeDetailRequests = 0

    /**
     * Reloads the table's score, rank and volunteer count, then the university lists. Each call
     * takes a new number from schemeDetailRequests. Errors are ignored, and the label keeps its
     * last value.
     */
    fun selectSchemeDetail() {
        if (schemeId != null) {
            val request = ++schemeDetailRequests
            RetrofitService.getApiService().selectSchemeDetail(schemeId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<SelectSchemeDetail>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<SelectSchemeDetail>) {
                        // A failed or older response is dropped, so no lists are reloaded for it.
                        if (t.status == 1 && request == schemeDetailRequests) {
                            selectSchemeDetail = t.data
                            var num = 0
                            tv_year1Score_un.text = selectSchemeDetail?.gaokaoScore.toString()
                            tv_studentRank_un.text = selectSchemeDetail?.studentRank.toString()
                            if (!selectSchemeDetail?.schemeDetailUniversityVoList.isNullOrEmpty()) {
                                // The counting mode comes from the first entry only. "0" and "2"
                                // count universities; other values count specialities.
                                val serviceType =
                                    selectSchemeDetail?.schemeDetailUniversityVoList?.get(0)?.serviceType!!
                                if (serviceType == "0" || serviceType == "2") {
                                    //做校
                                    num = if (selectSchemeDetail?.schemeDetailUniversityVoList != null) {
                                        selectSchemeDetail?.schemeDetailUniversityVoList!!.size
                                    } else {
                                        0
                                    }
                                } else {
                                    //做专
                                    if (selectSchemeDetail != null) {
                                        // For three universities with 2, 4 and 1 specialities,
                                        // university mode gives 3 and speciality mode gives 7. An
                                        // empty list leaves 0.
                                        for (vo in selectSchemeDetail?.schemeDetailUniversityVoList!!) {
                                            num += vo.specialityList.size
                                        }
                                    }
                                }
                            }
                            tv_new_table_un.text = "我的志愿表($num)"
                            // Reloading the lists after the count keeps each item's check state in
                            // line with the table just fetched.
                            selectUniversityInfo()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })
        }
    }

    private var copyPop: PopupWindow? = null
    private var copyPopBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var createPop: PopupWindow? = null
    private var createBuild: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Asks the user to confirm copying the AI table. Cancel, the backdrop and outside touches only
     * dismiss the popup; OK dismisses it and then runs copyScheme.
     */
    fun copySchemeConfirm() {
        val builder: CommonPopupWindow.PopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
        val contentView = View.inflate(this, R.layout.pop_copyscheme_confirm, null)
        contentView.findViewById<RelativeLayout>(R.id.pop_delete_layout)
            .setOnClickListener(View.OnClickListener { copyPop?.dismiss() })
        val delete_cancle = contentView.findViewById<LinearLayout>(R.id.but_cancle)
        val delete_ok = contentView.findViewById<LinearLayout>(R.id.but_ok)
        delete_cancle.setOnClickListener(View.OnClickListener {
            copyPop?.dismiss()
        })
        delete_ok.setOnClickListener(View.OnClickListener {
            copyPop?.dismiss()
            this.copyScheme()
        })
        builder.setView(contentView)
        builder.setOutsideTouchable(true)
        builder.size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        builder.setAnimationStyle(R.style.pop_animation)
        copyPopBuild=builder
        copyPop = builder.create()?.getPopupWindow()
        copyPop?.showAsDropDown(findViewById(R.id.seheme_fill_root))
    }


    /**
     * Any AIConfirmEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AIConfirmEvent) {
        finish()
    }


    /**
     * Stores the event's flag, which blocks or allows speciality add and remove taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: ReloadEvent) {
        isRload = event.isRload
    }

    /**
     * Refreshes this screen, then forwards event.type with this screen's position and tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: SpecialityAddVolunteer) {
        selectSchemeDetail()
        EventBus.getDefault().post(UniversityAddVolunteer(universityViewVoPostion, tab, event.type))
    }

    /**
     * Takes the new table's id, refreshes and reports -1 for this row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: FragmentCreateSuccess) {
        schemeId = event.schemeId
        selectSchemeDetail()
        EventBus.getDefault().post(UniversityAddVolunteer(universityViewVoPostion, tab, -1))

    }


    override fun attachLayoutRes(): Int = R.layout.activity_fill_university_detail

    /**
     * The customer is read from SpUtil as JSON. A parse failure leaves it null, yet the steps
     * below use its estimateScore with !!, so a cached customer is required.
     */
    override fun initView() {
        val result = SpUtil.getString("dcustomer")
        mDcustomer = try {
            val type = object : TypeToken<Dcustomer?>() {}.type
            Gson().fromJson<Dcustomer?>(result, type)
        } catch (e: Exception) {
            println("try exception," + e.message)
            null
        }
        tv_studentRank_un.setText(mDcustomer?.studentRank.toString())
        tv_batch_un.setText(mDcustomer?.batch)
        from = intent.getStringExtra("from").toString()
        schemeId = intent.getStringExtra("schemeId").toString()
        batchNum = intent.getStringExtra("batchNum").toString()
        // A missing "ai" extra becomes the text "null", not an empty string.
        ai = intent.getStringExtra("ai") ?: "null"
        universityViewVoPostion = intent.getIntExtra("universityViewVoPostion", 0)
        tab = intent.getIntExtra("tab", 0)

        if (from == "1") {
            val result = intent.getStringExtra("detail").toString()
            mSchemeDetailUniversityVo = try {
                val type = object : TypeToken<SchemeDetailUniversityVo?>() {}.type
                Gson().fromJson<SchemeDetailUniversityVo?>(result, type)
            } catch (e: Exception) {
                println("try exception," + e.message)
                null
            }
            println("mSchemeDetailUniversityVo: " + mSchemeDetailUniversityVo)

            subjectType = intent.getStringExtra("subjectType").toString()
            universityCode = intent.getStringExtra("universityCode").toString()
            universityName = intent.getStringExtra("universityName").toString()
            val universityLogo = intent.getStringExtra("universityLogo").toString()
            GlideImageLoader().displayImageCircle(this, universityLogo,iv_college_image)
            ll_detail.setOnClickListener {
                val collegeIntent = Intent(this, CollegeDetailActivity::class.java)
                collegeIntent.putExtra("id", baseUniversityInfoId)
                startActivity(collegeIntent)
            }
            if (mSchemeDetailUniversityVo != null) {
                // The detail's batch replaces the batch from the intent extra, both in the label
                // and in later requests.
                batchNum = mSchemeDetailUniversityVo!!.batchNum.toString()
                tv_batch_un.setText(batchNum)
                println("batchNum: " + batchNum)
                baseUniversityInfoId = mSchemeDetailUniversityVo!!.baseUniversityInfoId!!
                tv_info.text =
                    "${mSchemeDetailUniversityVo!!.universityType ?: "--"}·院校代码${mSchemeDetailUniversityVo!!.universityCode}"
                tv_info2.text = "${mSchemeDetailUniversityVo!!.universityType ?: "--"}·根据你的选科筛选历年报考最低分"
                tv_info3.text = "${mSchemeDetailUniversityVo!!.universityType ?: "--"}·根据选科筛选可填报的专业"
                tv_year_plan.text = "${mSchemeDetailUniversityVo!!.years ?: "--"}年招生计划"

                tv_type_value.text = "${mSchemeDetailUniversityVo!!.probability}%"
                tv_type_name.text = "${mSchemeDetailUniversityVo!!.type}"
                // The badge shows only with a non-null type and a probability above 0. With
                // probability 0 it stays INVISIBLE, so it keeps its space in the layout.
                if (mSchemeDetailUniversityVo!!.type != null) {
                    if (mSchemeDetailUniversityVo!!.probability!! > 0) {
                        ll_type.visibility = View.VISIBLE
                    } else {
                        ll_type.visibility = View.INVISIBLE
                    }
                } else {
                    ll_type.visibility = View.INVISIBLE
                }
                // Only the four known labels change the background; any other label keeps the
                // layout's default.
                when (mSchemeDetailUniversityVo!!.type) {
                    "保" -> ll_type.setBackgroundResource(R.drawable.shape_green_cour5)
                    "冲" -> ll_type.setBackgroundResource(R.drawable.shape_red_cour6)
                    "难" -> ll_type.setBackgroundResource(R.drawable.shape_red_cour5)
                    "稳" -> ll_type.setBackgroundResource(R.drawable.shape_blue_cour5)
                }
            }

        } else {
            // Here the university code, name and subject come from the SelfFillVO. If parsing
            // fails they stay empty, and the header keeps its layout text.
            tv_batch_un.setText(batchNum)
            println("batchNum: " + batchNum)
            selfFillVODetail = try {
                val result = intent.getStringExtra("detail")
                val type = object : TypeToken<SelfFillVO?>() {}.type
                Gson().fromJson<SelfFillVO?>(result, type)
            } catch (e: Exception) {
                println("try exception," + e.message)
                null
            }
            ll_detail.setOnClickListener {
                val collegeIntent = Intent(this, CollegeDetailActivity::class.java)
                collegeIntent.putExtra("id", selfFillVODetail?.baseUniversityInfoId)
                startActivity(collegeIntent)
            }
            if (selfFillVODetail != null) {
                subjectType = selfFillVODetail!!.subjectType.toString()
                universityCode = selfFillVODetail!!.universityCode.toString()
                universityName = selfFillVODetail!!.universityName.toString()
                val universityLogo = selfFillVODetail!!.universityLogo
                GlideImageLoader().displayImageCircle(this, universityLogo, iv_college_image)
                tv_info.text =
                    "${selfFillVODetail!!.universityType ?: "--"}·院校代码${universityCode}"
                tv_info2.text = "${selfFillVODetail!!.universityType ?: "--"}·根据你的选科筛选历年报考最低分"
                tv_info3.text = "${selfFillVODetail!!.universityType ?: "--"}·根据选科筛选可填报的专业"
                tv_year_plan.text = "${selfFillVODetail!!.years ?: "--"}年招生计划"

                tv_type_value.text = "${selfFillVODetail!!.probability}%"
                tv_type_name.text = "${selfFillVODetail!!.type}"
                if (selfFillVODetail!!.type != null) {
                    if (selfFillVODetail!!.probability!! > 0) {
                        ll_type.visibility = View.VISIBLE
                    } else {
                        ll_type.visibility = View.INVISIBLE
                    }
                } else {
                    ll_type.visibility = View.INVISIBLE
                }
                when (selfFillVODetail!!.type) {
                    "保" -> ll_type.setBackgroundResource(R.drawable.shape_green_cour5)
                    "冲" -> ll_type.setBackgroundResource(R.drawable.shape_red_cour6)
                    "难" -> ll_type.setBackgroundResource(R.drawable.shape_red_cour5)
                    "稳" -> ll_type.setBackgroundResource(R.drawable.shape_blue_cour5)
                }
            }
        }

        tv_universityName.setText(universityName)


        // With a table, the label first shows VolunteerFillActivity's static count until
        // selectSchemeDetail replaces it. Without one, it shows the customer's estimate and loads
        // the lists directly.
        if (schemeId != "" && schemeId != null) {
            tv_new_table_un.text = "我的志愿表(${VolunteerFillActivity.addVolunteerNumber})"
            selectSchemeDetail()
        } else {
            tv_year1Score_un.text = mDcustomer?.estimateScore.toString()
            selectUniversityInfo()
        }

        //专业
        mFillSpecialityListAdapter = FillSpecialityListAdapter()
        // Opens the speciality detail with the item as JSON. The startActivityForResult override
        // below also starts a refresh at this point.
        mFillSpecialityListAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, FillSpecialityDetailActivity::class.java)
            val detail = mFillSpecialityListAdapter!!.data.get(position)
            val json: String = GsonUtil.toMyJson(detail)
            intent.putExtra("detail", json)
            intent.putExtra("batchNum", batchNum)
            intent.putExtra("schemeId", schemeId)
            startActivityForResult(intent, 200)
        }

        //专业点击
        mFillSpecialityListAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            specialityDetail = mFillSpecialityListAdapter!!.data.get(position) as Speciality?
            if(specialityDetail?.aiFlag==true) {
                // On AI-scored items, a tap on the score area only shows the notice.
                if (view.id == R.id.ll_fenShu_bg) {
                    Toasty.normal(this, "AI分数为通过大数据分析得出，仅供参考！")
                        .show()
                    return@setOnItemChildClickListener
                }
            }
            // Score-area taps never add or remove a volunteer.
            if (view.id == R.id.ll_fenShu_bg) {
                return@setOnItemChildClickListener
            }
            if (isRload) {
                return@setOnItemChildClickListener
            }
            val isSchemeCheck = specialityDetail?.schemeCheck
            // A checked item is removed, or goes to the copy confirmation when ai is "1". An
            // unchecked item is added, after a table is created first if needed.
            if (isSchemeCheck!!) {
                if (ai=="1") {
                    copySchemeConfirm()
                    return@setOnItemChildClickListener
                }
                val list:MutableList<String> = ArrayList()
                // The id comes from the item data or from a previous addVolunteer. A missing id
                // throws here.
                list.add(specialityDetail?.schemeSpecialityId!!)
                RetrofitService.getApiService().deleteVolunteer(list)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<String>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: BaseBean<String>) {
                            // On success it posts type 0, unchecks the item and refreshes. Other
                            // statuses and errors change nothing.
                            if (t.status == 1) {
                                EventBus.getDefault().post(
                                    AddVolunteerEvent(
                                        VolunteerFillActivity.schemeId.toString(),
                                        VolunteerFillActivity.addVolunteerNumber
                                    )
                                )
                                EventBus.getDefault().post(
                                    UniversityAddVolunteer(
                                        universityViewVoPostion, tab, 0
                                    )
                                )
                                specialityDetail?.schemeCheck = false
                                selectSchemeDetail()
                                mFillSpecialityListAdapter?.notifyDataSetChanged()

                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            } else
            //判断志愿表是否存在
            if (schemeId == ""
            ) {
                // The add is deferred until insertScheme returns the new table id.
                isNeedAddAfter = true
                createTable()
            } else {
//schemeId存在
                if (ai==""||ai==null){
                    // Every ai value except "1" ends in addVolunteer.
                    addVolunteer()
                }else if(ai=="1"){
                    copySchemeConfirm()
                }else{
                    addVolunteer()
                }
            }
        }

        mFilluniversityDetailAdapter = FilluniversityInfoAdapter()
        // This is the starting value only; selectUniversityInfo replaces it with the table's score
        // once a detail is loaded.
        mFilluniversityDetailAdapter!!.estimateScore = mDcustomer?.estimateScore!!

        // Taps in the score-line list do nothing except show the AI notice on AI-scored rows.
        mFilluniversityDetailAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (mFilluniversityDetailAdapter!!.data.get(position).aiFlag) {
                if (view.id == R.id.ll_fenShu_bg) {
                    Toasty.normal(this, "AI分数为通过大数据分析得出，仅供参考！")
                        .show()
                }
            }

        }

        iv_back.setOnClickListener { finish() }
        val manager = this.windowManager
        // The root is padded by the navigation bar height when a bar is reported, so the bottom
        // content and the popups anchored to the root are not covered.
        if (isNavigationBarShow(manager)) {
            seheme_fill_root.setPadding(
                0,
                0,
                0,
                getNavigationBarHeight(this)
            )
        } else {
            seheme_fill_root.setPadding(0, 0, 0, 0)
        }

        // Without a table this opens the create popup, with isNeedAddAfter unchanged. With a table
        // it opens the scheme detail and passes ai along.
        ll_add_table_un.setOnClickListener({
            if (schemeId == "") {
                createTable()
            } else {
                var intent: Intent = Intent(this, SchemeDetailActivity::class.java)
                intent.putExtra("schemeId", schemeId)
                intent.putExtra("ai", ai)
                startActivity(intent)
            }
        })




    }

    /**
     * Copies the AI table, opens the copy in SchemeDetailActivity2 with ai "0", closes this screen
     * and posts AiSchemaCopySuccessEvent. Non-1 statuses and errors do nothing.
     */
    fun copyScheme() {
        if (schemeId != null) {
            RetrofitService.getApiService().copyAiScheme(schemeId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.status == 1) {
                            schemeId = t.data
                            val intent = Intent(this@FillUniversityDetailActivity, SchemeDetailActivity2::class.java)
                            intent.putExtra("schemeId", schemeId)
                            intent.putExtra("ai", "0")
                            startActivity(intent)
                            finish()
                            EventBus.getDefault()
                                .post(
                                    AiSchemaCopySuccessEvent(schemeId!!)
                                )
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * The refresh runs when the child screen is launched, not when it returns. Later changes come
     * back through handlers such as SpecialityAddVolunteer.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        selectSchemeDetail()
    }
}
