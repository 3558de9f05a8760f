/*
 * Shows one university speciality to a student filling in a scheme, and lets them add it to the
 * current scheme or remove it. initView reads the intent and parses the item. It becomes a
 * Speciality when from is "1" and a SelfFillVO otherwise. It then fills the labels and wires the
 * add button. That button creates a scheme first when schemeId is empty, offers to copy the scheme
 * when the loaded scheme has ai "1", and otherwise switches between addVolunteer and
 * deleteVolunteer. Each successful add or delete reloads the scheme through selectSchemeDetail,
 * which recounts its entries and then reloads the yearly history list through specialityHistory.
 * Network calls run on the io scheduler and report back on the main thread, where the results
 * update schemeId, the item's schemeCheck flag and EventBus listeners.
 */
package com.melsario.aismart.module.volunteerfill

import android.app.ActionBar
import android.content.Intent
import android.graphics.Color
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
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.FillSpecialityHistoryAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.SelfFillVO
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.bean.SpecialityHistory
import com.melsario.aismart.event.AIConfirmEvent
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.AiSchemaCopySuccessEvent
import com.melsario.aismart.event.CreateSchemeSuccess
import com.melsario.aismart.event.FragmentCreateSuccess
import com.melsario.aismart.event.ReloadEvent
import com.melsario.aismart.event.SetPopCount
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.scheme.SchemeDetailActivity2
import com.melsario.aismart.module.speciality.SpecialityDetailActivity
import com.melsario.aismart.utils.GlideImageLoader
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_fill_speciality_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The item lives in one of two fields depending on the route: mSpecialityDetail when from is "1",
 * detail otherwise. addVolunteer and deleteVolunteer use whichever is non-null, checking
 * mSpecialityDetail first. A schemeId of "" means no scheme exists yet. selectSchemeDetail stays
 * null until the scheme has loaded, so the add button's ai check reads false before then.
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
class FillSpecialityDetailActivity : BaseActivity() {

    /**
     * Student profile parsed from the "dcustomer" preference in initView. createTable,
     * insertScheme and the history adapter read its estimateScore and studentRank with !!, so the
     * profile must hold both.
     */
    private var mDcustomer: Dcustomer? = null
    /**
     * Set only on the from == "1" route. When it is non-null it takes precedence over detail in
     * addVolunteer and deleteVolunteer.
     */
    private var mSpecialityDetail: Speciality? = null
    /**
     * Set only on the default route, from the "detail" extra.
     */
    private var detail: SelfFillVO? = null
    /**
     * Latest result of selectSchemeDetail. Its gaokaoScore replaces the profile score in the
     * history adapter, and its ai flag decides whether the add button offers a copy instead of
     * adding.
     */
    private var selectSchemeDetail: SelectSchemeDetail? = null
    /**
     * Mirrors the last ReloadEvent. While it is true, taps on the add button return at once.
     */
    private var isRload = false
    /**
     * Tab index from the intent, passed back in the SpecialityAddVolunteer and SetPopCount events.
     */
    private var currentTab=0
    var spPostion=0
    /**
     * Read from the intent and sent only in the SpecialityAddVolunteer event posted by the back
     * button.
     */
    var serviceType=0

    private var subjectType: String = ""
    /**
     * Nullable because insertScheme and copyScheme assign server data to it. "" means no scheme
     * yet. The let blocks in selectSchemeDetail and copyScheme skip the call when it is null.
     */
    private var schemeId: String? = ""
    private var universityCode: String = ""
    private var universityName: String = ""
    private var specialityName: String = ""
    private var batchNum: String = ""
    private var from: String = ""
    /**
     * Set when the add button finds no scheme. insertScheme clears it and calls addVolunteer once,
     * so the item goes into the newly created scheme. The table button calls createTable without
     * setting it, so that path only creates the scheme.
     */
    var isNeedAddAfter = false
    /**
     * 1 after a successful add and 0 after a successful delete. The back button reports it in
     * SpecialityAddVolunteer.
     */
    var isAddOrDel = 0
    private var copyPop: PopupWindow? = null
    private var copyPopBuild: CommonPopupWindow.PopupWindowBuilder? = null

    //创建志愿表的popWindow
    var createPop: PopupWindow? = null
    var createBuild: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Default name in the create popup: a fixed prefix followed by StringUtil().formattedDate. A
     * non-blank entry typed in that popup replaces it.
     */
    var schemeName:String="我的志愿表" + StringUtil().formattedDate
    /**
     * Both values are copied from mDcustomer just before a scheme is created and are sent by
     * insertScheme.
     */
    var studentRank: Int = 0//学生位次
    var gaokaoScore: Int = 0//学生估分

    override fun attachLayoutRes(): Int {
        return R.layout.activity_fill_speciality_detail
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // Back posts the current isAddOrDel and serviceType before finishing, so listeners learn
        // whether the last action here was an add or a delete.
        iv_back.setOnClickListener {
            EventBus.getDefault().post(SpecialityAddVolunteer(currentTab,1,isAddOrDel,serviceType))
            this.finish()
        }
        val windowManager=this.windowManager
        // Pads the root by the navigation bar height when that bar is shown, so the bottom
        // controls are not covered; otherwise the padding is cleared.
        if(isNavigationBarShow(windowManager)){
            seheme_root.setPadding(0,0,0, getNavigationBarHeight(this))//读取底部高度 重设填充
        }else{
            seheme_root.setPadding(0,0,0,0)
        }

        from = intent.getStringExtra("from") ?: "null"//志愿详情来源 1：搜索专业信息  默认：志愿表中的
        // toString() turns a missing extra into the text "null", which is not "". So only an
        // explicitly empty schemeId extra leads to the create-scheme path. The same conversion
        // applies to batchNum.
        schemeId = intent.getStringExtra("schemeId").toString()
        batchNum = intent.getStringExtra("batchNum").toString()
        currentTab = intent.getIntExtra("currentTab",0)
        spPostion = intent.getIntExtra("spPostion",0)
        serviceType = intent.getIntExtra("serviceType",0)
        tv_batch_sp.text = batchNum


        //搜索专业信息的跳转
        if (from == "1") {
            // These route values come from the intent first and are overwritten below from the
            // parsed Speciality.
            subjectType = intent.getStringExtra("subjectType").toString()
            universityCode = intent.getStringExtra("universityCode").toString()
            universityName = intent.getStringExtra("universityName").toString()
            specialityName = intent.getStringExtra("specialityName").toString()
            val universityLogo = intent.getStringExtra("universityLogo").toString()
            val json = intent.getStringExtra("specialityDetail").toString()

            // getVO accepts either a single object or an array. Taking [0] needs at least one
            // element, so an empty array throws here.
            val listVolleyBean: List<Speciality> = getVO(json, Speciality::class.java)
            mSpecialityDetail = listVolleyBean[0]
            println("Speciality detail : $mSpecialityDetail")

            ll_university_detail.setOnClickListener {
                getSpecialityId()
            }

            if (mSpecialityDetail != null) {
                ll_add_sp.setOnClickListener {
          // A tap is handled in this order: ignore it while reloading; create a scheme first when
          // none exists; offer a copy when the loaded scheme is AI; otherwise delete or add
          // depending on schemeCheck.
          if(isRload) return@setOnClickListener
                    if (schemeId == "") {
                        isNeedAddAfter = true
                        createTable()
                    } else {
                        if (selectSchemeDetail?.ai == "1"){
                            copySchemeConfirm()
                        }else{
                            if (mSpecialityDetail?.schemeCheck == true) {
                                // deleteVolunteer needs schemeSpecialityId, which addVolunteer
                                // stores from the server response on success.
                                deleteVolunteer(mSpecialityDetail?.schemeSpecialityId!!)
                            } else {
                                addVolunteer()
                            }
                        }
                    }
                }

                // On this route the item starts flagged as added, and the button starts in the
                // added look, before any server state is read.
                mSpecialityDetail?.schemeCheck = true
                ll_add_sp.setBackgroundResource(R.drawable.shape_text_bg_gray)
                tv_add_sp.setTextColor(Color.BLACK)
                tv_add_sp.text = "已加入志愿"
                iv_add_img_sp.setImageResource(R.drawable.icon_added)

                subjectType = mSpecialityDetail?.subjectType.toString()
                universityCode = mSpecialityDetail?.universityCode.toString()
                universityName = mSpecialityDetail?.universityName.toString()
                specialityName = mSpecialityDetail?.specialityName.toString()
                tv_universityName_speciality.text = universityName
                tv_year_plan.text = mSpecialityDetail?.years.toString() + "年招生计划"
                tv_info.text = mSpecialityDetail?.specialityName
                tv_remark.text = mSpecialityDetail?.remark
                tv_universityCode.text = mSpecialityDetail?.universityCode
                tv_specialityCode.text = mSpecialityDetail?.specialityCode
                tv_plan.text = mSpecialityDetail?.planNum.toString()
                tv_subjectType.text = mSpecialityDetail?.subjectType
                tv_batchNum.text = mSpecialityDetail?.batchNum

                // The fee label is "system/fee". Example: educationalSystem "4" and tuitionFee
                // "5000" give "4/5000元". A missing or empty system shows "--". The fee value "待定"
                // is shown as is, with no currency suffix. Otherwise a null, empty or literal
                // "null" fee shows "--".
                if (mSpecialityDetail?.tuitionFee == "待定") {
                    tv_tuitionFee.text = (mSpecialityDetail?.educationalSystem.let{
                        if (it != null) {
                            if (it != "") {
                                mSpecialityDetail?.educationalSystem
                            } else {
                                "--"
                            }
                        } else {
                            "--"
                        }
                    }) + "/" + mSpecialityDetail?.tuitionFee
                } else {
                    tv_tuitionFee.text = (mSpecialityDetail?.educationalSystem.let{
                        if (it != null) {
                            if (it != "") {
                                mSpecialityDetail?.educationalSystem
                            } else {
                                "--"
                            }
                        } else {
                            "--"
                        }
                    }) + "/" +
                            (mSpecialityDetail?.tuitionFee.let {
                                if (it != null) {
                                    if (it != "") {
                                        if (it!="null"){
                                            mSpecialityDetail?.tuitionFee
                                        }else{
                                            "--"
                                        }
                                    }else{
                                        "--"
                                    }
                                } else {
                                    "--"
                                }
                            }) + "元"
                }
                // The type badge shows only when type is set and probability is above zero.
                // probability is read with !!, so a type without a probability throws.
                if(mSpecialityDetail?.type != null){
                    tv_type_value.text = "" + mSpecialityDetail?.probability + "%"
                    tv_type_name.text = mSpecialityDetail?.type

                // Each of the four known types picks a badge background; any other text keeps the
                // layout's default.
                when(mSpecialityDetail?.type){
                    "保"-> ll_type.setBackgroundResource(R.drawable.shape_green_cour5)
                    "稳"-> ll_type.setBackgroundResource(R.drawable.shape_blue_cour5)
                    "冲"-> ll_type.setBackgroundResource(R.drawable.shape_red_cour6)
                    "难"-> ll_type.setBackgroundResource(R.drawable.shape_red_cour5)
                }
                if (mSpecialityDetail?.probability!! >0){
                    ll_type.visibility= View.VISIBLE
                }else{
                    ll_type.visibility= View.GONE
                }
                }else{
                    ll_type.visibility= View.GONE
                }
                // On this route universityLogo comes from its own extra, while the default route
                // reads it from the parsed item.
                GlideImageLoader().displayImageCircle(this, universityLogo, iv_college_image)
            }
        } else {
            val json = intent.getStringExtra("detail").toString()
            // Every bracket in the text is swapped for a placeholder token before parsing, so the
            // text never starts with "[" and getVO always wraps it as a single object. Afterwards
            // only remark gets its brackets back; any other string field keeps the tokens.
            val s = json.replace("[", "括号正").replace("]", "括号反")
            detail = getVO(s, SelfFillVO::class.java)[0]
            if (detail?.remark != null && detail?.remark!!.isNotEmpty()) {
                detail?.remark = detail?.remark!!.replace("括号正", "[")
                detail?.remark = detail?.remark!!.replace("括号反", "]")
            }
            ll_university_detail.setOnClickListener {
                getSpecialityId()
            }

            if (detail != null) {
                ll_add_sp.setOnClickListener {
          if(isRload) return@setOnClickListener
                    if (schemeId == "") {
                        isNeedAddAfter = true
                        createTable()
                    } else {
                        println("detail?.schemeCheck:   ${detail?.schemeCheck}")
                        if (selectSchemeDetail?.ai == "1"){
                            copySchemeConfirm()
                        }else{
                            if (detail?.schemeCheck == true) {
                                // As on the search route, this id is the one stored by
                                // addVolunteer after a successful add.
                                deleteVolunteer(detail?.schemeSpecialityId!!)
                            } else {
                                addVolunteer()
                            }
                        }
                    }
                }

                // Unlike the search route, the added look is shown only when the parsed item
                // already has schemeCheck true.
                if (detail?.schemeCheck == true) {
                    ll_add_sp.setBackgroundResource(R.drawable.shape_text_bg_gray)
                    tv_add_sp.setTextColor(Color.BLACK)
                    tv_add_sp.text = "已加入志愿"
                    iv_add_img_sp.setImageResource(R.drawable.icon_added)
                }

                subjectType = detail?.subjectType.toString()
                universityCode = detail?.universityCode.toString()
                universityName = detail?.universityName.toString()
                specialityName = detail?.specialityName.toString()
                tv_universityName_speciality.text = universityName
                tv_year_plan.text =detail?.years.toString() + "年招生计划"
                tv_info.text = detail?.specialityName
                tv_remark.text = detail?.remark
                tv_universityCode.text = detail?.universityCode
                tv_specialityCode.text = detail?.specialityCode
                tv_plan.text = detail?.planNum.toString()
                tv_subjectType.text = detail?.subjectType
                tv_batchNum.text = detail?.batchNum

                // Same "system/fee" format as the search route, except that a literal "null" fee
                // is not mapped to "--" here.
                if (detail?.tuitionFee == "待定") {
                    tv_tuitionFee.text = (detail?.educationalSystem.let{
                        if (it != null) {
                            if (it != "") {
                                detail?.educationalSystem
                            } else {
                                "--"
                            }
                        } else {
                            "--"
                        }
                    }) + "/" + detail?.tuitionFee
                } else {
                    tv_tuitionFee.text = (detail?.educationalSystem.let{
                        if (it != null) {
                            if (it != "") {
                                detail?.educationalSystem
                            } else {
                                "--"
                            }
                        } else {
                            "--"
                        }
                    }) + "/" + (detail?.tuitionFee.let{
                        if (it != null) {
                            if (it != "") {
                                detail?.tuitionFee
                            } else {
                                "--"
                            }
                        } else {
                            "--"
                        }
                    }) + "元"
                }
                // Inside this block the badge can be set INVISIBLE, but the check after the block
                // runs later and decides the final state.
                if(detail?.type != null){
                    tv_type_value.text = "" + detail?.probability + "%"
                    tv_type_name.text =  detail?.type
                    if(detail?.type != null){
                      if (detail?.probability!! >0){
                          ll_type.visibility= View.VISIBLE
                      }else{
                          ll_type.visibility= View.INVISIBLE
                      }
                    }else{
                        ll_type.visibility= View.INVISIBLE
                    }
                when(detail?.type){
                    "保"-> ll_type.setBackgroundResource(R.drawable.shape_green_cour5)
                    "稳"-> ll_type.setBackgroundResource(R.drawable.shape_blue_cour5)
                    "冲"-> ll_type.setBackgroundResource(R.drawable.shape_red_cour6)
                    "难"-> ll_type.setBackgroundResource(R.drawable.shape_red_cour5)
                }
                }
                // This check sets the final visibility: VISIBLE for a set type with probability
                // above zero, GONE otherwise, replacing any INVISIBLE set just above. probability
                // is read with !!.
                if(detail?.type != null){
                    if (detail?.probability!! >0){
                        ll_type.visibility= View.VISIBLE
                    }else{
                        ll_type.visibility= View.GONE
                    }
                }else{
                    ll_type.visibility= View.GONE
                }
                GlideImageLoader().displayImageCircle(
                    this,
                    detail?.universityLogo,
                    iv_college_image
                )
            }
        }
        // With a scheme, history is loaded by selectSchemeDetail once the scheme arrives, so the
        // adapter uses the scheme's gaokaoScore. Without a scheme, history is loaded at once and
        // uses the profile score.
        if (schemeId != "") {
            selectSchemeDetail()
        } else {

            specialityHistory()
        }
        //学情信息
        val listdCustomer = getVO(SpUtil.getString("dcustomer", ""), Dcustomer::class.java)
        mDcustomer = listdCustomer[0]
        // These labels show the profile values until selectSchemeDetail replaces them with the
        // scheme's score and rank.
        tv_year1Score_sp.text = mDcustomer?.estimateScore.toString()
        //学生位次
        tv_studentRank_sp.text = mDcustomer?.studentRank.toString()
        // The table button either creates a scheme without adding the item, or opens the current
        // scheme with its ai flag. That flag is null until selectSchemeDetail has loaded.
        ll_add_table_sp .setOnClickListener {
            if (schemeId == "") {
                createTable()
            } else {
                var intent = Intent(this@FillSpecialityDetailActivity, SchemeDetailActivity::class.java)
                intent.putExtra("schemeId", schemeId)
                intent.putExtra("ai", selectSchemeDetail?.ai)
                startActivity(intent)
            }
        }
    }

    /**
     * 志愿表 ai 正在填报的时候 自动复制 传入志愿表ID  返回新志愿表ID
     */
    fun copyScheme(){
        // Skipped when schemeId is null. On success the copy's id replaces schemeId, the copy
        // opens in SchemeDetailActivity2 with ai "0", this screen finishes, and
        // AiSchemaCopySuccessEvent carries the new id. Any other status or an error leaves the
        // screen as it was.
        schemeId?.let { id ->
        RetrofitService.apiService
            .copyAiScheme(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                      schemeId =t.data
                        println("ai ai ai selectSchemeDetail")
                        val intent = Intent(this@FillSpecialityDetailActivity, SchemeDetailActivity2::class.java)
                        intent.putExtra("schemeId",  schemeId)
                        intent.putExtra("ai", "0")
                        startActivity(intent)
                        finish()
                        EventBus.getDefault().post(AiSchemaCopySuccessEvent(schemeId!!))
                    }
                }
            })
        }
    }

    /**
     * Any AIConfirmEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AIConfirmEvent) {
     finish()
    }


    //专业历年数据
    fun specialityHistory() {
        // Null values are dropped before the call, so a null schemeId is simply not sent; the cast
        // only narrows the type of the filtered map.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["subjectType"] = subjectType
        map["specialityName"] = specialityName
        map["universityCode"] = universityCode
        map["universityName"] = universityName
        map["batchNum"] = batchNum
        map["schemeId"] = schemeId

        RetrofitService.apiService
            .specialityHistory(map.filterValues { it != null } as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<SpecialityHistory>>> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<List<SpecialityHistory>>) {
                    if (t.status == 1) {
                        // A new adapter is built on each successful load and replaces the previous
                        // one, so repeated reloads do not stack rows.
                        val mAdapter = FillSpecialityHistoryAdapter()
                        // The adapter's score comes from the loaded scheme when there is one and
                        // from the profile otherwise. Both are read with !!.
                        if(selectSchemeDetail != null){
                            mAdapter.estimateScore = selectSchemeDetail?.gaokaoScore!!
                        }else{
                            mAdapter.estimateScore = mDcustomer?.estimateScore!!
                        }
                        recycler_speciality_history.adapter = mAdapter
                        mAdapter.setList(t.data)
                        // Taps on the score background only show a notice for AI rows and are
                        // ignored otherwise. Taps on tv_year or tv_remark open a tips popup with
                        // the row's specialityName or remark. Any other child view opens the popup
                        // with the layout's own text.
                        mAdapter?.setOnItemChildClickListener { _, view, position ->
                            if(mAdapter.data[position].aiFlag == true && view.id == R.id.ll_fenShu_bg){
                                Toasty.normal(this@FillSpecialityDetailActivity, "AI分数为通过大数据分析得出，仅供参考！").show()
                                return@setOnItemChildClickListener
                            }else if(view.id == R.id.ll_fenShu_bg) return@setOnItemChildClickListener
                            // Declared before the close listeners so they can capture it. Those
                            // listeners only run after the assignment further down, by which time
                            // it holds the popup being shown.
                            var paimingPopWindow: PopupWindow? = null
                            val inflate: View = View.inflate(
                                this@FillSpecialityDetailActivity,
                                R.layout.pop_wenhao2,
                                null
                            )

                            if (view.id == com.melsario.aismart.R.id.tv_year) {
                                //点击专业详情
                                val text1: TextView = inflate.findViewById(R.id.tv_show_tips)
                                text1.text = mAdapter.data[position].specialityName
                            } else if (view.id == com.melsario.aismart.R.id.tv_remark) {
                                //点击备注
                                val text1: TextView = inflate.findViewById(R.id.tv_show_tips)
                                text1.text = mAdapter.data[position].remark
                            }

                            val iv_close =
                                inflate.findViewById<ImageView>(R.id.iv_paiming_close)
                            iv_close?.setOnClickListener{
                                paimingPopWindow?.dismiss()
                            }
                            val layout =
                                inflate.findViewById<RelativeLayout>(R.id.ll_chose_rank)
                            layout?.setOnClickListener{
                                paimingPopWindow?.dismiss()
                            }

                            val builder: CommonPopupWindow.PopupWindowBuilder =
                                CommonPopupWindow.PopupWindowBuilder(
                                    this@FillSpecialityDetailActivity
                                )
                            builder.setView(inflate)
                            builder.setFocusable(true)
                            builder.setOutsideTouchable(true)
                            builder.enableBackgroundDark(false)
                            builder.size(
                                ActionBar.LayoutParams.MATCH_PARENT,
                                ActionBar.LayoutParams.WRAP_CONTENT
                            )
                            paimingPopWindow = builder.create()?.popupWindow
                            // The popup is anchored below layout_pop_show with a 20-pixel vertical
                            // offset.
                            paimingPopWindow?.showAsDropDown(
                                findViewById<View>(R.id.layout_pop_show),
                                0,
                                20
                            )
                        }
                    }
                }
            })
    }

    fun createTable() {
        // Score and rank are copied from the profile with !!, so a profile without them throws
        // before the popup opens.
        gaokaoScore = mDcustomer?.estimateScore!!
        studentRank = mDcustomer?.studentRank!!
        val inflate: View = View.inflate(this@FillSpecialityDetailActivity,R.layout.pop_create_table_bottom,null)
        inflate.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener{
            createPop?.dismiss()
        }
        inflate.findViewById<RelativeLayout>(R.id.layout_create_scheme).setOnClickListener {
            createPop?.dismiss()
        }
        val text_info: TextView = inflate.findViewById(com.melsario.aismart.R.id.tv_info)
        val et_table_name = inflate.findViewById<EditText>(R.id.et_table_name)
        et_table_name.setText(schemeName)
        // Summary line, for example "batch · region · subject · 600分 · 1200名" for a score of 600
        // and a rank of 1200.
        val info = mDcustomer?.batch + " · " + mDcustomer?.regionName +" · "+ mDcustomer?.subjectTypeShortStr +
                " · " + mDcustomer?.estimateScore + "分 · " + mDcustomer?.studentRank + "名"

        text_info?.text = info
        inflate.findViewById<Button>(R.id.but_wancheng_bottom).setOnClickListener {
            val schemeName1 : String = et_table_name.getText().toString()
            // A blank entry keeps the current schemeName, so the default or previous name is sent.
            // insertScheme is called either way.
            if (schemeName1.trim() != "") {
                schemeName = et_table_name.getText().toString().trim()
            }
            insertScheme()
        }
        createBuild =CommonPopupWindow.PopupWindowBuilder(this@FillSpecialityDetailActivity)
            .setView(inflate)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        // The created popup is kept in createPop so the close controls and insertScheme's success
        // path can dismiss it.
        createPop = createBuild?.create()?.popupWindow
        createPop?.showAsDropDown(seheme_root)
    }

    fun insertScheme() {
        gaokaoScore = mDcustomer?.estimateScore!!
        studentRank = mDcustomer?.studentRank!!
        // Sends score, rank, batch and name. The server returns the new scheme's id as data.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("gaokaoScore", gaokaoScore)
        map.put("studentRank", studentRank)
        map.put("batchNum", batchNum)
        map.put("schemeName", schemeName)

        RetrofitService.apiService
            .insertScheme2(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Toasty.normal(this@FillSpecialityDetailActivity, "" + e.message).show()
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String>) {
                    // On success the new id becomes schemeId, so later taps go to add or delete
                    // instead of creating again. The count label starts at 0 until the next
                    // selectSchemeDetail.
                    if (t.status == 1) {
                        createPop?.dismiss()
                        schemeId = t.data
                        tv_new_table_spdetail.text = "我的志愿表(0)"
                        EventBus.getDefault().post(CreateSchemeSuccess(schemeId!!,2,0))
                        EventBus.getDefault().post(FragmentCreateSuccess(schemeId!!))
                        // The flag is cleared before addVolunteer is called, so the add runs once
                        // per creation.
                        if (isNeedAddAfter) {
                            isNeedAddAfter = false
                            addVolunteer()
                        }
                    } else {
                        Toasty.normal(this@FillSpecialityDetailActivity, t.message).show()
                    }
                }
            })
    }

    //加入志愿
    fun addVolunteer() {
        // Nulls are filtered out before sending, so a null schemeId is left out. Nullable item
        // fields pass through toString(), so a missing field is sent as the text "null".
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map.put("batchNum", batchNum)
        map.put("schemeId", schemeId)
        if(mSpecialityDetail != null){
            map.put("serviceType", mSpecialityDetail?.serviceType .toString())
            map.put("specialityCode", mSpecialityDetail?.specialityCode .toString())
            map.put("specialityName", mSpecialityDetail?.specialityName .toString())
            // The remark is sent only when present, under the key specialtyRemark.
            if(mSpecialityDetail?.remark != null){
               map.put("specialtyRemark", mSpecialityDetail?.remark  )
            }
            map.put("subjectType", mSpecialityDetail?.subjectType .toString())
            map.put("universityCode", mSpecialityDetail?.universityCode .toString())
            map.put("universityName", mSpecialityDetail?.universityName .toString())
        }else{
            map.put("serviceType", detail?.serviceType .toString())
            map.put("specialityCode", detail?.specialityCode .toString())
            map.put("specialityName", detail?.specialityName .toString())
            if(detail?.remark != null){
                map.put("specialtyRemark", detail?.remark  )
            }
            map.put("subjectType", detail?.subjectType .toString())
            map.put("universityCode", detail?.universityCode .toString())
            map.put("universityName", detail?.universityName .toString())
        }
        RetrofitService.apiService
            .addVolunteer(map.filterValues { it != null } as Map<String, Any>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onComplete() {

                }

                // On failure listeners still receive an AddVolunteerEvent built from
                // VolunteerFillActivity's schemeId and addVolunteerNumber, but no local state
                // changes.
                override fun onError(e: Throwable) {
                    EventBus.getDefault().post(
                        AddVolunteerEvent(
                            VolunteerFillActivity.schemeId.toString(),
                            VolunteerFillActivity.addVolunteerNumber
                        )
                    )
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                        // The schemeSpecialityId from the response is the value deleteVolunteer
                        // later sends.
                        if(mSpecialityDetail != null){
                            mSpecialityDetail?.schemeCheck = true
                            mSpecialityDetail?.schemeSpecialityId = t.data
                        }else{
                            detail?.schemeCheck = true
                            detail?.schemeSpecialityId = t.data
                        }
                        isAddOrDel = 1
                        // Reloads the scheme so the count label, schemeCountL and the history list
                        // match the server after the add.
                        selectSchemeDetail()
                        ll_add_sp.setBackgroundResource(R.drawable.shape_text_bg_gray)
                        tv_add_sp.setTextColor(Color.BLACK)
                        tv_add_sp.text = "已加入志愿"
                        iv_add_img_sp.setImageResource(R.drawable.icon_added)
                        EventBus.getDefault().post(
                            SpecialityAddVolunteer(
                                currentTab,1,1,
                                1
                            )
                        )
                        EventBus.getDefault().post(
                            AddVolunteerEvent(
                                VolunteerFillActivity.schemeId.toString(),
                                VolunteerFillActivity.addVolunteerNumber
                            )
                        )
                    } else {
                        Toasty.normal(applicationContext, "加入志愿表失败").show()
                    }
                }
            })
    }

    //取消加入志愿
    fun deleteVolunteer(id: String) {
        // The API takes a list of ids; here it always holds exactly one.
        val arr1 = ArrayList<String>()
        arr1.add(id)
        RetrofitService.apiService
            .deleteVolunteer(arr1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                        // schemeSpecialityId is left unchanged; the next successful add replaces
                        // it. Errors in this call are ignored and change nothing.
                        if(mSpecialityDetail != null){
                            mSpecialityDetail?.schemeCheck = false
                        }else{
                            detail?.schemeCheck = false
                        }
                        isAddOrDel = 0
                        // Same refresh as after an add, so the count drops and the history list
                        // reloads.
                        selectSchemeDetail()
                        ll_add_sp.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_add_sp.setTextColor(resources.getColor(R.color.color_C01444))
                        tv_add_sp.text = "加入志愿表"
                        iv_add_img_sp.setImageResource(R.drawable.icon_add_zhiyuan)
                        EventBus.getDefault().post(
                            SpecialityAddVolunteer(
                                currentTab,1,1,
                                1
                            )
                        )
                        EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(), VolunteerFillActivity.addVolunteerNumber))
                    }
                }
            })
    }

    /**
     * 查询志愿表详情
     */
    fun selectSchemeDetail() {
        // Skipped when schemeId is null. Errors are ignored, so the labels keep their previous
        // values.
        schemeId?.let { id ->
        RetrofitService.apiService
            .selectSchemeDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<SelectSchemeDetail>> {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<SelectSchemeDetail>) {
                    if (t.status == 1) {
                        selectSchemeDetail = t.data
                        tv_year1Score_sp.text = selectSchemeDetail?.gaokaoScore.toString()
                        //学生位次
                        tv_studentRank_sp.text = selectSchemeDetail?.studentRank.toString()
                        // Entries are counted by the first university's serviceType. For "0" or
                        // "2" each university counts once; otherwise every speciality in every
                        // university counts. Example: three universities with two specialities
                        // each give 3 for "2" and 6 for "1". An empty or missing list gives 0.
                        var size=0
                        if (selectSchemeDetail?.schemeDetailUniversityVoList?.isNotEmpty() == true){
                            // !! means a first university without a serviceType throws.
                            val serviceType:String=selectSchemeDetail?.schemeDetailUniversityVoList?.get(0)?.serviceType!!
                            when(serviceType){
                                "0","2"->{
                                    if(selectSchemeDetail?.schemeDetailUniversityVoList!=null){
                                        size = selectSchemeDetail?.schemeDetailUniversityVoList?.size!!
                                    }
                                }else->{
                                if (selectSchemeDetail!=null&&selectSchemeDetail?.schemeDetailUniversityVoList!=null){
                                    for (universityVo in selectSchemeDetail?.schemeDetailUniversityVoList!!) {
                                        if(universityVo.specialityList!=null){
                                            size += universityVo.specialityList!!.size
                                        }
                                    }
                                }
                            }
                            }
                        }
                        tv_new_table_spdetail.text = "我的志愿表($size)"
                        // The count is stored on the scheme object before SetPopCount is posted
                        // with currentTab.
                        selectSchemeDetail?.schemeCountL= size
                        EventBus.getDefault().post(SetPopCount(currentTab))
                        // The history reload comes last, so the adapter picks up this scheme's
                        // gaokaoScore.
                        specialityHistory()
                    }
                }
            })
        }
    }

    fun copySchemeConfirm() {
        val viewTop: View = View.inflate(
            this@FillSpecialityDetailActivity,
            R.layout.pop_copyscheme_confirm,
            null
        )
        // Tapping the background or cancel only closes the popup. Confirm closes it and starts
        // copyScheme, which replaces this screen on success.
        viewTop.findViewById<RelativeLayout>(R.id.pop_delete_layout).setOnClickListener {
            copyPop?.dismiss()
        }
        val but_cancle: LinearLayout = viewTop.findViewById(R.id.but_cancle)
        val but_ok: LinearLayout = viewTop.findViewById(R.id.but_ok)
        but_cancle.setOnClickListener {
            copyPop?.dismiss()
        }
        but_ok.setOnClickListener {
            copyPop?.dismiss()
            copyScheme()
        }
        copyPopBuild = CommonPopupWindow.PopupWindowBuilder(this@FillSpecialityDetailActivity)
            .setView(viewTop)
            .setOutsideTouchable(true)
            .size(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
            ).setAnimationStyle(R.style.pop_animation)

        copyPop = copyPopBuild?.create()?.popupWindow
        copyPop?.showAsDropDown(this.findViewById(R.id.seheme_root))
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: ReloadEvent) {
     // Copies event.isRload into isRload, which the add button checks before doing anything.
     isRload =event.isRload
    }
    //跳转专业详情
    fun getSpecialityId() {
        // Looks up the speciality id by the name and batch that initView captured.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("specialityName", specialityName)
        map.put("batchNum", batchNum)
        RetrofitService.apiService
            .getSpecialityId(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onError(e: Throwable) {
                    Toasty.normal(this@FillSpecialityDetailActivity, "" + e.message).show()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                        // A null id shows a no-data notice instead of opening the detail screen.
                        if (t.data == null){
                            Toasty.normal(this@FillSpecialityDetailActivity, "暂无数据").show()
                            return
                        }
                        // The id arrives as text and is parsed to Int for
                        // SpecialityDetailActivity's "id" extra.
                        val id: Int = t.data.toInt()
                        val intent =
                            Intent(this@FillSpecialityDetailActivity, SpecialityDetailActivity::class.java)
                        intent.putExtra("id", id)
                        startActivity(intent)
                    } else {
                        Toasty.normal(this@FillSpecialityDetailActivity, t.message).show()
                    }
                }
            })
    }

    //json解析为列表，单个对象时先包成数组
    private fun <T> getVO(json: String, clazz: Class<T>): List<T> {
        // T is erased at runtime, so the ArrayList<clazz> type is built explicitly for Gson. A
        // null owner fits the top-level ArrayList class.
        val listType: Type = `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, clazz)
        // A payload not starting with "[" is taken as one object and wrapped to a one-element
        // array.
        return if (!json.trim().startsWith("[")) {
            Gson().fromJson("[$json]", listType)
        } else {
            Gson().fromJson(json, listType)
        }
    }
}
