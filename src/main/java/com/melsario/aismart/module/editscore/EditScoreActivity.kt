/*
 * Loads the signed-in customer's exam profile, lets the user edit province, exam year, subject
 * choice, score and identity, and submits it through the presenter. initData calls
 * selectDcustomer; selectDcustomerSuccess fills the form and then calls selectProvince(false) to
 * check the stored province against the province list. The choices depend on each other: a new
 * province clears year, subject, score and rank; a new year clears subject, score and rank; a new
 * subject clears score and rank. Typing a score of three or more characters asks for a rank, and
 * submit sends that rank with the form. A successful update sets the local updateFlag to "1",
 * which locks province and year, and then opens the batch popup, which may post a LoginEvent and
 * close the screen.
 */
package com.melsario.aismart.module.editscore

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsario.aismart.R
import com.melsario.aismart.adapter.ProvinceAdapter
import com.melsario.aismart.adapter.SubjectAdapter
import com.melsario.aismart.adapter.YearAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.Rank
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail
import com.melsario.aismart.bean.Year
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.module.login.NonCopyPasteEditText
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.views.CommonPopupWindow
import com.melsario.aismart.views.ScoreBatchPopupWindow
import com.melsario.aismart.views.SubServiceType0PopWindow
import com.melsario.aismart.views.SubServiceType1PopWindow
import com.melsario.aismart.views.SubServiceType2PopWindow

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_input_score.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements the contract's view callbacks; every presenter call goes through mPresenter with ?.,
 * so nothing is sent when it is null, and results come back through the overrides below.
 */
class EditScoreActivity : BaseMvpActivity<EditScoreContract.View, EditScoreContract.Presenter>(),
    EditScoreContract.View {

    /**
     * Assigned only in initYearPopupWindow, which runs again on each year list, so it always
     * refers to the adapter of the newest year popup.
     */
    private lateinit var mYearAdapter: YearAdapter
    /**
     * Assigned the first time the province popup is built; its own item click listener reads it,
     * so it must be set before any click can arrive.
     */
    private lateinit var mProvinceAdapter: ProvinceAdapter
    private var mSubjectAdapter: SubjectAdapter? = null
    /**
     * Filled by both modes of selectProvinceSuccess; a null value makes the province row request
     * the list again instead of showing a popup.
     */
    private var mProvinceList: List<Province2>? = null
    private var mYearList: List<Year>? = null
    /**
     * Order is student, parent, teacher, matching identity values 1, 2 and 3, which
     * selectDcustomerSuccess uses as index identity - 1.
     */
    private var identityList: List<TextView>? = null
    private var mSubject: Subject? = null
    /**
     * Built once by initProvincePopupWindow and then reused, so its list and selection survive
     * between taps.
     */
    private var provincePopWindow: PopupWindow? = null
    /**
     * Replaced by a new window on every tap of the ranking row.
     */
    private var paimingPopWindow: PopupWindow? = null
    /**
     * Replaced by a new window each time a year list arrives.
     */
    private var yearPopWindow: PopupWindow? = null
    private var yearPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Province id kept as a string; it is turned back into an Int with toInt when a request map is
     * built.
     */
    private var schoolProvinceId: String? = null
    /**
     * Kept in step with the highlighted tab in identityList and sent unchanged on submit.
     */
    private var identity: Int? = 1 //1学生，2家长，3老师
    private var dcustomer: Dcustomer? = null
    /**
     * Year string taken from the year list or from the customer's className; set to "" when a new
     * province is picked.
     */
    private var gaokaoYear: String? = null
    /**
     * Upper limit for the score, taken from the chosen province or the loaded customer; compared
     * with toIntOrNull, so text that does not parse means no limit.
     */
    private var gaokaoTotalScore: String? = null
    /**
     * Last score that was long enough to start a rank lookup.
     */
    private var gaokaoScore: String? = null
    /**
     * One value for single-choice subjects, or three values joined by commas, for example "1,4,5".
     */
    private var subjectType: String? = null
    /**
     * Display text of the current subject choice, passed to the subject popups as their
     * preselection; while it is null they fall back to the customer's subjectTypeStr.
     */
    private var showSubjectTypeStr: String? = null
    /**
     * Handed to SubServiceType1PopWindow on each open and cleared whenever province or year
     * changes.
     */
    private var choseList = mutableListOf<SubjectDetail>()
    private var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * This and the next two fields are filled only by selectRankSuccess and keep their values
     * until another lookup succeeds.
     */
    private var studentRank: String? = null
    private var year1Score: String? = null
    private var beforeYear: String? = null

    override fun createPresenter(): EditScoreContract.Presenter {
        return EditScorePresenter()
    }

    /**
     * The listeners are attached here, after super.initView.
     */
    override fun initView() {
        super.initView()
        initListener()
    }

    /**
     * Starts the load chain: customer first, then the province check in selectDcustomerSuccess.
     */
    override fun initData() {
        mPresenter?.selectDcustomer()
    }

    private fun initListener() {
        // The rank lookup runs on every text change once the text is long enough, so each added
        // digit past the third sends another request.
        et_gaokao_score.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // For example, "58" sends nothing, while "580" is compared with the total and then
                // sent.
                if (p0?.length!! >= 3) {
                    gaokaoScore = et_gaokao_score.text?.trim().toString()
                    // Both values are parsed as Int; without a total score from the chosen
                    // province or the loaded customer, no upper limit is applied.
                    if (gaokaoScore!!.toInt() > (gaokaoTotalScore?.toIntOrNull() ?: Int.MAX_VALUE)) {
                        Toasty.normal(applicationContext, "请输入正确分数").show()
                        return
                    }
                    // className carries the exam year; a year that does not parse is sent as 0,
                    // and the answer arrives in selectRankSuccess or selectRankFailed.
                    val map = mutableMapOf<String, Any>()
                    map["schoolProvinceId"] = schoolProvinceId?.toInt() ?: 0
                    map["estimateScore"] = gaokaoScore?.toInt() ?: 0
                    map["className"] = gaokaoYear?.toIntOrNull() ?: 0
                    map["subjectType"] = subjectType ?: ""
                    mPresenter?.selectRank(map)
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

        })
        iv_inputscore_close.setOnClickListener {
            finish()
        }
        // Builds a new full-screen ranking popup on each tap; the close icon or a tap on its root
        // layout dismisses it.
        ll_show_paiming.setOnClickListener {
            val root: View = View.inflate(this@EditScoreActivity, R.layout.pop_ranking, null)
            val iv_pop_close = root.findViewById<ImageView>(R.id.iv_paiming_close)
            iv_pop_close?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            val ll_root = root.findViewById<RelativeLayout>(R.id.ll_chose_rank)
            ll_root?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            val builder = CommonPopupWindow.PopupWindowBuilder(this@EditScoreActivity)
                .setView(root)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            paimingPopWindow = builder.create()?.popupWindow
            paimingPopWindow?.showAsDropDown(rl_province, 0, 0, Gravity.BOTTOM)
        }
        // Province picker. Its first tap only loads data, and the popup appears once
        // selectProvinceSuccess(isShow = true) arrives.
        rl_province.setOnClickListener {
            // updateFlag "1" comes from the loaded customer or from updateCustomerSuccess; after
            // that the province can no longer be picked here.
            if (dcustomer?.updateFlag == "1") {
                Toasty.normal(applicationContext, "省份确认后不可修改").show()
                return@setOnClickListener
            }

            // Either condition triggers a load; this includes the case where the list came from
            // the isShow = false check but no popup exists yet.
            if (mProvinceList == null || provincePopWindow == null) {
                mPresenter?.selectProvince(true)
                return@setOnClickListener
            }
            // Later taps call size and create on the stored builder, then show the cached
            // provincePopWindow under the province row.
            popupWindowBuilder?.size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            popupWindowBuilder?.create()
            provincePopWindow?.showAsDropDown(rl_province)
        }
        // Year picker, locked by the same updateFlag. Each tap fetches the year list again and
        // builds a new popup.
        rl_year.setOnClickListener {
            if (dcustomer?.updateFlag == "1") {
                Toasty.normal(applicationContext, "年份确认后不可修改").show()
                return@setOnClickListener
            }

            // Checks the displayed province name, not schoolProvinceId, so a province shown from
            // the customer record is enough.
            if (tv_gaokaonshengfen.text == null || tv_gaokaonshengfen.text.toString() == "") {
                Toasty.normal(applicationContext, "请选择高考省份").show()
                return@setOnClickListener
            }
            mPresenter?.selectYear()
        }
        rl_subject.setOnClickListener {
            // "0" is treated like null here, because selectDcustomerSuccess turns a missing or
            // zero province id into null or the string "0".
            if (schoolProvinceId != null && schoolProvinceId != "0") {
                schoolProvinceId?.let { mPresenter?.selectSubject(it.toInt()) }
            } else
                Toasty.normal(applicationContext, "请选择高考省份").show()
        }

        // Checks run in order: province, year, subject, score and score limit; the first that
        // fails shows a toast and stops the submit.
        but_wancheng.setOnClickListener {
            if (schoolProvinceId == null || schoolProvinceId == "0") {
                Toasty.normal(applicationContext, "请选择高考省份").show()
                return@setOnClickListener
            }
            if (tv_gaokaonianfen.text == null || tv_gaokaonianfen.text.toString() == "") {
                Toasty.normal(applicationContext, "请选择高考年份").show()
                return@setOnClickListener
            }
            if (tv_kemu.text == null || tv_kemu.text.toString() == "") {
                Toasty.normal(applicationContext, "请选择科目").show()
                return@setOnClickListener
            }
            if (et_gaokao_score.text == null || et_gaokao_score.text.toString() == "") {
                Toasty.normal(applicationContext, "请输入高考分数").show()
                return@setOnClickListener
            }

            // The typed text must parse as an Int here; without gaokaoTotalScore no upper limit
            // is applied.
            if (et_gaokao_score.text.toString().toInt() > (gaokaoTotalScore?.toIntOrNull() ?: Int.MAX_VALUE)) {
                Toasty.normal(applicationContext, "请输入正确分数").show()
                return@setOnClickListener
            }

            // Loading is hidden again in updateCustomerSuccess or updateCustomerFailed.
            showLoading()

            val map = mutableMapOf<String, Any>()
            map["schoolProvinceId"] = schoolProvinceId?.toInt() ?: 0
            // estimateScore comes from the field text checked above.
            map["estimateScore"] = et_gaokao_score.text.toString().toInt()
            // Uses toInt, unlike the rank lookup; gaokaoYear is set together with
            // tv_gaokaonianfen, which was checked as non-empty above.
            map["className"] = gaokaoYear?.toInt() ?: 0
            map["subjectType"] = subjectType ?: ""
            // identity is asserted non-null. The three rank fields are filled only by
            // selectRankSuccess and are sent empty when no rank lookup has succeeded.
            map["identity"] = identity!!
            map["studentRank"] = studentRank ?: ""
            map["year1Score"] = year1Score ?: ""
            map["beforeYear"] = beforeYear ?: ""

            // On success the batch popup follows; see updateCustomerSuccess.
            mPresenter?.updateCustomer(map)

        }

        identityList = mutableListOf(tv_xuesheng, tv_jiazhang, tv_laoshi)

        // Each tab highlights itself, sets identity to its own value and resets the other two tabs
        // to the unselected look; the three listeners follow the same pattern.
        tv_xuesheng.setOnClickListener {
            it.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_xuesheng.setTextColor(Color.WHITE)
            identity = 1

            tv_jiazhang.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_jiazhang.setTextColor(resources.getColor(R.color.color_C01444))

            tv_laoshi.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_laoshi.setTextColor(resources.getColor(R.color.color_C01444))

        }
        tv_jiazhang.setOnClickListener {
            tv_jiazhang.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_jiazhang.setTextColor(Color.WHITE)
            identity = 2

            tv_xuesheng.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_xuesheng.setTextColor(resources.getColor(R.color.color_C01444))

            tv_laoshi.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_laoshi.setTextColor(resources.getColor(R.color.color_C01444))
        }

        tv_laoshi.setOnClickListener {
            it.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_laoshi.setTextColor(Color.WHITE)
            identity = 3

            tv_xuesheng.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_xuesheng.setTextColor(resources.getColor(R.color.color_C01444))

            tv_jiazhang.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_jiazhang.setTextColor(resources.getColor(R.color.color_C01444))

        }

    }

    /**
     * isShow = false is the check run after the customer loads and never opens a popup; isShow =
     * true builds and shows the picker.
     */
    override fun selectProvinceSuccess(list: List<Province2>, isShow: Boolean) {
        mProvinceList = list
        if (!isShow) {
            // isCanQuery ends true only if the customer has a non-zero province id that matches no
            // item. For example, customer id 99 against list ids 1 to 31 stays true and clears the
            // form. An empty list also leaves it true, because the loop never runs.
            var isCanQuery = true
            list.forEach { item ->
                if (dcustomer?.schoolProvinceId == null || dcustomer?.schoolProvinceId == 0 || item.id == dcustomer?.schoolProvinceId) {
                    isCanQuery = false
                }
            }
            // Clears the same fields that picking a new province clears, so the user has to start
            // from the province again.
            if (isCanQuery) {
                Toasty.normal(applicationContext, "用户省份信息有误").show()
                tv_gaokaonshengfen.text = ""
                schoolProvinceId = null
                gaokaoTotalScore = null
                et_gaokao_score.setText("")
                tv_rank_score.text = ""
                tv_rank_paiming.text = ""
                tv_kemu.text = ""
                tv_gaokaonianfen.text = ""
                gaokaoYear = ""
                choseList.clear()
                showSubjectTypeStr = null
                dcustomer?.subjectTypeStr = null
                dcustomer?.className = ""
            }
            // The list is kept but no popup is built, so the next tap on the province row still
            // requests the list with isShow = true.
            return
        }
        initProvincePopupWindow()
    }

    override fun selectProvinceFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    override fun selectYearSuccess(list: List<Year>) {
        this.mYearList = list
        initYearPopupWindow()
    }

    override fun selectYearFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    /**
     * The window and adapter are built only while provincePopWindow is null; later calls only show
     * it again.
     */
    private fun initProvincePopupWindow() {

        if (provincePopWindow == null) {
            val root: View = View.inflate(this@EditScoreActivity, R.layout.pop_province_layout, null)
            // If the layout does not contain these ids, the lookups return null and the ?. calls
            // skip the listeners.
            val iv_pop_close = root.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)
            iv_pop_close?.setOnClickListener {
                provincePopWindow?.dismiss()
            }
            val ll_root = root.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_root)
            ll_root?.setOnClickListener {
                provincePopWindow?.dismiss()
            }
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EditScoreActivity)
                .setView(root)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
                .setOnDissmissListener {
                    println("关闭了")
                }
            // If create returns null, provincePopWindow stays null and the next tap on the
            // province row requests the list again.
            provincePopWindow = popupWindowBuilder!!.create()?.popupWindow
            val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_pop)
            mProvinceAdapter = ProvinceAdapter().apply {
                animationEnable = true
                // Marks only the tapped item as checked, then stores the province and clears every
                // field that depends on it.
                setOnItemClickListener { adapter, view, position ->
                    mProvinceList!!.forEachIndexed { index, province ->
                        if (index == position)
                            province.check = 1
                        else
                            province.check = 0
                        mProvinceAdapter.notifyDataSetChanged()
                    }

                    tv_gaokaonshengfen.text = mProvinceList!![position].regionName
                    schoolProvinceId = mProvinceList!![position].id.toString()
                    // The new province's total becomes the score limit used by the text watcher
                    // and by submit.
                    gaokaoTotalScore = mProvinceList!![position].gaokaoTotalScore.toString()
                    et_gaokao_score.setText("")
                    tv_rank_score.text = ""
                    tv_rank_paiming.text = ""
                    tv_kemu.text = ""
                    tv_gaokaonianfen.text = ""
                    gaokaoYear = ""
                    choseList.clear()
                    showSubjectTypeStr = null
                    dcustomer?.subjectTypeStr = null
                    // Clearing the customer's subject text and className also removes the fallback
                    // preselection used by the subject popups.
                    dcustomer?.className = ""

                    provincePopWindow?.dismiss()
                }
            }

            // An item starts checked only when both its name and its id match the loaded customer.
            mProvinceList?.let {
                it.forEach { item ->
                    if (item.regionName == dcustomer?.regionName && dcustomer?.schoolProvinceId == item.id)
                        item.check = 1
                    else
                        item.check = 0
                }
            }

            // Three-column grid; the year popup uses the same layout.
            recyclerView?.layoutManager = GridLayoutManager(this@EditScoreActivity, 3)
            recyclerView?.adapter = mProvinceAdapter
            mProvinceAdapter.setList(mProvinceList)
        }
        provincePopWindow?.showAsDropDown(rl_province)
    }

    /**
     * Reuses the province popup layout under a new title and builds a new window and adapter on
     * every call.
     */
    private fun initYearPopupWindow() {
        val root: View = View.inflate(this@EditScoreActivity, R.layout.pop_province_layout, null)
        val iv_pop_close = root.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        val tv_title = root.findViewById<TextView>(com.melsario.aismart.R.id.tv_title)
        tv_title?.text = "请选择高考年份"
        // Taps on the dimmed area outside the panel reach the root and close the popup.
        root.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        val ll_chose = root.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)
        // Consumes clicks so taps inside the panel do not close the popup
        ll_chose?.setOnClickListener {

        }
        yearPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@EditScoreActivity)
            .setView(root)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        yearPopWindow = yearPopupWindowBuilder!!.create()?.popupWindow
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_pop)
        mYearAdapter = YearAdapter().apply {
            animationEnable = true
            // Picking a year clears subject, score and rank but keeps the province. Unlike the
            // province picker, it leaves dcustomer.className unchanged.
            setOnItemClickListener { adapter, view, position ->
                mYearList!!.forEachIndexed { index, province ->
                    if (index == position)
                        province.check = 1
                    else
                        province.check = 0
                }
                mYearAdapter.notifyDataSetChanged()
                tv_gaokaonianfen.text = mYearList!![position].year
                gaokaoYear = mYearList!![position].year
                et_gaokao_score.setText("")
                tv_rank_score.text = ""
                tv_rank_paiming.text = ""
                tv_kemu.text = ""
                choseList.clear()
                showSubjectTypeStr = null
                dcustomer?.subjectTypeStr = null

                yearPopWindow?.dismiss()
            }
        }
        recyclerView?.layoutManager = GridLayoutManager(this@EditScoreActivity, 3)
        recyclerView?.adapter = mYearAdapter
        // Pre-checks the item equal to gaokaoYear, so after a province change (gaokaoYear "") no
        // item starts checked.
        mYearList?.let {
            it.forEach { item ->
                if (item.year == gaokaoYear)
                    item.check = 1
                else
                    item.check = 0
            }
        }

        mYearAdapter.setList(mYearList)

        // Anchored to the province row, like the other popups in this screen.
        yearPopWindow?.showAsDropDown(rl_province)
    }

    /**
     * serviceType and subjectMode choose the popup: "0" gives Type0 with a single choice; "1"
     * gives Type2 when subjectMode is 2 and Type1 otherwise; "2" gives Type1 when subjectMode is 1
     * and Type2 otherwise. Every callback clears score and rank, since they belong to the old
     * subject.
     */
    override fun selectSubjectSuccess(subject: Subject) {
        mSubject = subject

        when (subject.serviceType) {
            "0" -> {
                val pop = SubServiceType0PopWindow()
                pop.create(
                    showSubjectTypeStr ?: (dcustomer?.subjectTypeStr ?: ""), mSubject!!, this@EditScoreActivity,
                    rl_province, object : SubServiceType0PopWindow.CallBack {
                        override fun onBack(list: List<SubjectDetail>) {
                            et_gaokao_score.setText("")
                            tv_rank_score.text = ""
                            tv_rank_paiming.text = ""

                            // Only the first selected entry is used, both for display and for
                            // subjectType.
                            tv_kemu.text = list[0]?.name.toString()
                            subjectType = list[0]?.value.toString()
                            showSubjectTypeStr = list[0]?.name.toString()

                        }
                    })
            }
            "1" -> {
                if (mSubject?.subjectMode == 2) {
                    val pop = SubServiceType2PopWindow()
                    pop.create(
                        showSubjectTypeStr ?: (dcustomer?.subjectTypeStr ?: ""), mSubject!!, this@EditScoreActivity,
                        rl_province, object : SubServiceType2PopWindow.CallBack {
                            override fun onBack(list: List<SubjectDetail>) {
                                et_gaokao_score.setText("")
                                tv_rank_score.text = ""
                                tv_rank_paiming.text = ""

                                // Indexes 0 to 2 are read, so the callback list must hold at least
                                // three entries. Names are joined with "、" for display and values
                                // with commas for subjectType, for example values 1, 4 and 5 give
                                // "1,4,5".
                                tv_kemu.text =
                                    list[0]?.name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()
                                subjectType = "${list[0]?.value},${list[1]?.value},${list[2]?.value}"
                                showSubjectTypeStr =
                                    list[0]?.name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()

                            }
                        })

                } else {
                    // Only the Type1 popup receives choseList; the Type0 and Type2 popups get the
                    // subject and the preselection text only.
                    val pop = SubServiceType1PopWindow()
                    pop.create(
                        showSubjectTypeStr ?: (dcustomer?.subjectTypeStr ?: ""), choseList, mSubject!!,
                        this@EditScoreActivity, rl_province, object : SubServiceType1PopWindow.CallBack {
                            override fun onBack(list: List<SubjectDetail>) {
                                et_gaokao_score.setText("")
                                tv_rank_score.text = ""
                                tv_rank_paiming.text = ""

                                tv_kemu.text =
                                    list[0].name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()
                                subjectType = "${list[0]?.value},${list[1]?.value},${list[2]?.value}"
                                showSubjectTypeStr =
                                    list[0]?.name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()

                            }
                        })
                }
            }
            "2" -> {
                if (mSubject?.subjectMode == 1) {
                    val pop = SubServiceType1PopWindow()
                    pop.create(
                        showSubjectTypeStr ?: (dcustomer?.subjectTypeStr ?: ""), choseList, mSubject!!,
                        this@EditScoreActivity, rl_province, object : SubServiceType1PopWindow.CallBack {
                            override fun onBack(list: List<SubjectDetail>) {
                                et_gaokao_score.setText("")
                                tv_rank_score.text = ""
                                tv_rank_paiming.text = ""

                                tv_kemu.text =
                                    list[0].name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()
                                subjectType = "${list[0]?.value},${list[1]?.value},${list[2]?.value}"
                                showSubjectTypeStr =
                                    list[0]?.name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()

                            }
                        })
                } else {
                    val pop = SubServiceType2PopWindow()
                    pop.create(
                        showSubjectTypeStr ?: (dcustomer?.subjectTypeStr ?: ""), mSubject!!, this@EditScoreActivity,
                        rl_province, object : SubServiceType2PopWindow.CallBack {
                            override fun onBack(list: List<SubjectDetail>) {
                                et_gaokao_score.setText("")
                                tv_rank_score.text = ""
                                tv_rank_paiming.text = ""

                                tv_kemu.text =
                                    list[0]?.name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()
                                subjectType = "${list[0]?.value},${list[1]?.value},${list[2]?.value}"
                                showSubjectTypeStr =
                                    list[0]?.name.toString() + "、" + list[1]?.name.toString() + "、" + list[2]?.name.toString()
                            }
                        })
                }
            }
            else -> {
                // Any other serviceType shows its raw value in a toast and opens no picker.
                Toasty.normal(applicationContext, "serviceType 科目类型：${subject.serviceType}").show()
            }
        }
    }


    override fun selectSubjectFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    override fun selectBatchListSuccess(batch: BaseBean<Any>) {
    }

    /**
     * Shows the presenter's message as a toast.
     */
    override fun submitSuccess(msg: String) {
        Toasty.normal(applicationContext, msg).show()
    }

    /**
     * Marks the record as confirmed locally so province and year are locked from now on, then asks
     * for the batch list.
     */
    override fun updateCustomerSuccess() {
        hideLoading()
        dcustomer?.updateFlag = "1"
        selectCustomerBatch()
    }

    override fun updateCustomerFailed(msg: String) {
        hideLoading()
        Toasty.normal(applicationContext, msg).show()
    }

    /**
     * Sends the province and year that were just saved; toInt is reached only after submit has
     * checked both, because this is called from updateCustomerSuccess.
     */
    fun selectCustomerBatch() {
        val batchMap = mutableMapOf<String, Any>()
        batchMap["schoolProvinceId"] = schoolProvinceId?.toInt() ?: 0
        batchMap["gaokaoYear"] = gaokaoYear?.toInt() ?: 0
        mPresenter?.selectCustomerBatch(batchMap)
    }

    /**
     * Keeps the rank data for the next submit and shows year1Score and studentRank in the rank
     * row.
     */
    override fun selectRankSuccess(data: Rank) {
        studentRank = data.studentRank
        year1Score = data.year1Score
        beforeYear = data.beforeYear
        tv_rank_score.text = data.year1Score
        tv_rank_paiming.text = data.studentRank
    }

    /**
     * Also hides the loading indicator before showing the message.
     */
    override fun selectRankFailed(msg: String) {
        Toasty.normal(applicationContext, msg).show()
        hideLoading()
    }

    /**
     * Preselects the customer's batch, or "" when there is none. A callback value of "1" posts
     * LoginEvent(1, "login") and closes the screen; any other value leaves it open.
     */
    override fun selectCustomerBatchSuccess(list: List<CustomerBatch>) {
        val pop = ScoreBatchPopupWindow()
        pop.create(
            dcustomer?.batch ?: "", list, this@EditScoreActivity,
            rl_province, object : ScoreBatchPopupWindow.CallBack {
                override fun onBack(value: String) {
                    if (value == "1") {
                        EventBus.getDefault().post(LoginEvent(1, "login"))
                        finish()
                    }
                }
            })
    }

    /**
     * Fills every field from the customer record; zero score and rank values are shown as empty
     * text rather than "0".
     */
    override fun selectDcustomerSuccess(data: BaseBean<Dcustomer>) {
        dcustomer = data.data
        tv_gaokaonshengfen.text = dcustomer?.regionName
        // A missing id or total is kept as null here.
        schoolProvinceId = dcustomer?.schoolProvinceId?.toString()
        gaokaoTotalScore = dcustomer?.gaokaoTotalScore?.toString()
        tv_gaokaonianfen.text = dcustomer?.className
        gaokaoYear = dcustomer?.className
        tv_kemu.text = dcustomer?.subjectTypeStr
        subjectType = dcustomer?.subjectType
        et_gaokao_score.setText(if (dcustomer?.estimateScore == 0) "" else dcustomer?.estimateScore.toString())
        tv_rank_score.text = if (dcustomer?.year1Score == 0) "" else dcustomer?.year1Score.toString()
        tv_rank_paiming.text = if (dcustomer?.studentRank == 0) "" else dcustomer?.studentRank.toString()

        // All three tabs are reset first, so exactly one ends up highlighted below.
        identityList?.let {
            it.forEach {
                it.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                it.setTextColor(resources.getColor(R.color.color_C01444))
            }
        }
        this.identity = dcustomer?.identity
        // A null or 0 identity means 学生 (1), the first tab. Any other value is used as a 1-based
        // index, so only 1, 2 or 3 are valid.
        if (identity == null || identity == 0) {
            identity = 1
            identityList?.let {
                it[0].setBackgroundResource(R.drawable.shape_user_primary_select)
            }
            identityList?.let {
                it[0].setTextColor(Color.WHITE)
            }
        } else {
            identityList?.let {
                it[identity!! - 1].setBackgroundResource(R.drawable.shape_user_primary_select)
            }
            identityList?.let {
                it[identity!! - 1].setTextColor(Color.WHITE)
            }
        }
        // Runs last, because selectProvinceSuccess(false) reads dcustomer to check the stored
        // province id.
        mPresenter?.selectProvince(false)

    }
    /**
     * Shows the failure message; the province check is not started on this path.
     */
    override fun selectDcustomerFailed(msg: String) {
        Toasty.normal(this, msg).show()
    }

    /**
     * On an expired token, opens the one-key login screen and closes this one.
     */
    override fun tokenFailed() {
        val intent = Intent(this, OneKeyLoginActivity::class.java)
        Toasty.normal(this, "登录超时").show()
        startActivity(intent)
        finish()
    }

    /**
     * Layout whose views are reached through the synthetic imports above.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_input_score
    }
}
