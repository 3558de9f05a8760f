package com.melsario.aismart.module.volunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SchoolFeatureAdapter
import com.melsario.aismart.adapter.SchoolTypeAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.EduType
import com.melsario.aismart.bean.SchoolFeature
import com.melsario.aismart.bean.SchoolType
import com.melsario.aismart.event.FillSearchEvent
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import org.greenrobot.eventbus.EventBus

/**
 * Holds the college-type filter popup. Each selected name lives both in a `check` flag on its bean
 * and in a name list; the popup code keeps the two in step.
 */
class VolunteerFillActivity : BaseActivity() {

    private var collegeTypePopWindow: CommonPopupWindow? = null
    private var collegeTypePopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var isUnversityConfirm = false
    private var tabIndex = 0
    private var type = 0
    private var eduType: MutableList<EduType> = ArrayList()
    private var schoolFeature: MutableList<SchoolFeature> = ArrayList()
    private var schoolType: MutableList<SchoolType> = ArrayList()
    private var cityList: MutableList<String> = ArrayList()
    private var eduTypeList: MutableList<String> = ArrayList()
    private var schoolFeatureList: MutableList<String> = ArrayList()
    private var schoolTypeList: MutableList<String> = ArrayList()
    /**
     * Temp lists record the names toggled since this popup opened. Dismissing without confirming
     * uses them to undo those changes.
     */
    private var tempEduTypeList: MutableList<String> = ArrayList()
    private var tempSchoolFeatureList: MutableList<String> = ArrayList()
    private var tempSchoolTypeList: MutableList<String> = ArrayList()
    private var specialityNameList: MutableList<String> = ArrayList()


    private lateinit var mSchoolFeatureAdapter: SchoolFeatureAdapter
    private lateinit var mSchoolTypeAdapter: SchoolTypeAdapter
    /**
     * Builds and shows a new popup on every call. Before any lists are shown, the `check` flags
     * are rebuilt from the saved name lists so earlier selections reappear.
     */
    private fun initCollegeTypePopupWindow() {
        val view = View.inflate(this@VolunteerFillActivity, R.layout.pop_college_type, null)

        var tvChoseCount = view?.findViewById<TextView>(R.id.tv_chose_count)

        // The count is a local that all three click listeners and the clear button share, so each
        // toggle moves it by one. Example: 1 edu type + 2 features + 0 types shows 3.
        var choseCount = eduTypeList.size + schoolFeatureList.size + schoolTypeList.size
        tvChoseCount?.text = choseCount.toString()

        val labels = view?.findViewById<LabelsView>(com.melsario.aismart.R.id.labels)
        var index = 0
        val list = ArrayList<Int>()
        // `list` collects indices in `eduType` order, because `setSelects` marks labels by
        // position, not by name.
        for (china in eduType) {
            for (selectBean in eduTypeList) {
                if (china.name == (selectBean)) {
                    china.check = 1
                    list.add(index)
                }
            }
            index++
        }
        // The two ownership labels get a fixed 95dp width. Every other label keeps its default
        // width.
        labels?.setLabels(eduType) { i, p1, chinese ->
            if (chinese.name == "公办" || chinese.name == "民办") {
                i.width = DipPxUtil.dip2px(this@VolunteerFillActivity,95f)
            }
            chinese.name
        }
        labels?.setSelects(list)

        labels?.setOnLabelSelectChangeListener { label, data, isSelect, position ->
            println("item点击---" + eduType.size)
            // The toggle decision reads the bean's `check` flag, not the `isSelect` argument, so
            // the flag must already match the label's state before this runs.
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
        mSchoolFeatureAdapter.setAnimationEnable(true)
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
            // A full refresh is needed so the adapter redraws the changed `check` flag.
            mSchoolFeatureAdapter.notifyDataSetChanged()
        }
        recycler_SchoolFeature?.layoutManager =
            GridLayoutManager(this@VolunteerFillActivity,3)
        recycler_SchoolFeature?.adapter = mSchoolFeatureAdapter
        // This runs after the adapter is attached but before `setList`, so the first bind already
        // sees the restored flags.
        for (china in schoolFeature) {
            for (selectBean in schoolFeatureList) {
                if (china.name == (selectBean)) {
                    china.check = 1
                }
            }
        }
        mSchoolFeatureAdapter.setList(schoolFeature)



        mSchoolTypeAdapter = SchoolTypeAdapter()
        mSchoolTypeAdapter.setAnimationEnable(true)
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
        // Clearing resets the flags, the name lists and the temp lists together, and sets the
        // shared count to zero so later toggles count up from 0.
        val tvClean = view?.findViewById<TextView>(R.id.tvClean)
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
        // The confirm flag is set first so the dismiss listener that `dissmiss()` triggers keeps
        // the selections.
        tvQueding?.setOnClickListener {
            isUnversityConfirm = true
            var collegeType = ""
            // Names are joined in edu, feature, type order with a trailing comma after each.
            // Example: ["公办"], ["985"], [] gives "公办,985," and the trailing comma is trimmed below
            // to "公办,985".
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
                if (collegeType[collegeType.length - 1].toString() == ",") {
                    collegeType = collegeType.substring(0, collegeType.length - 1)
                }
            }
            // With nothing selected, the header falls back to the placeholder text.
            if (collegeType == "") {
                findViewById<TextView>(R.id.tv_year).text = "院校类型"
            } else {
                findViewById<TextView>(R.id.tv_year).text = collegeType
            }

            // The event carries `tabIndex + 1` together with the live name lists, not copies of
            // them.
            EventBus.getDefault()
                .post(FillSearchEvent(tabIndex + 1, cityList, eduTypeList, schoolFeatureList, schoolTypeList, specialityNameList))

            // The temp lists are emptied so the next popup session starts tracking from zero.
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
                    // `removeAll` deletes every occurrence of each temp name, so a name added this
                    // session is dropped even if it also appears earlier in the list.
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
                    // Only the two adapters are refreshed here. The labels view is rebuilt from
                    // the flags the next time the popup is created.
                    mSchoolFeatureAdapter.notifyDataSetChanged()
                    mSchoolTypeAdapter.notifyDataSetChanged()
                }

                // This runs on every dismiss, confirmed or not, so stale temp entries never carry
                // into the next session.
                tempSchoolFeatureList.clear()
                tempEduTypeList.clear()
                tempSchoolTypeList.clear()
            }
        // A fresh window is created each time and anchored below the root layout.
        collegeTypePopWindow = collegeTypePopWindowBuild!!.create()
        collegeTypePopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

}
