package com.melsario.aismart.module.aivolunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ZhuanYeAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter0
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.Career
import com.melsario.aismart.bean.UniversityType
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow

class AiInputActivity : BaseActivity() {

    private var universityList: MutableList<UniversityType> = ArrayList()
    private var mUniversityTypeAndCareer: UniversityTypeAndCareer? = null

    private var isUnTypeConfirm: Boolean = false
    private var unTypePopWindow: CommonPopupWindow? = null

    private var unLabels: LabelsView? = null

    private var specialList: MutableList<String> = mutableListOf()
    private var type: Int = 0

    private val occupationList: MutableList<String> = ArrayList()
    private val tempOccupationList: MutableList<String> = ArrayList()
    private val universityTypeList: MutableList<String> = ArrayList()
    private val tempUniversityTypeList: MutableList<String> = ArrayList()

    private var careerPopWindow: CommonPopupWindow? = null
    private var careerPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    var careerLabels: LabelsView? = null
    var careerList: MutableList<Career> = ArrayList()
    var isCareerConfirm: Boolean = false


    fun showUnZhiYePop() {
        val layout = View.inflate(this, R.layout.pop_career_ai, null)
        layout.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_root).setOnClickListener {
            careerPopWindow?.dissmiss()
        }
        // The empty listener consumes taps on the bottom panel so they don't reach rl_root, whose
        // click dismisses the popup.
        layout.findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener {
        }

        // careerList is rebuilt from mUniversityTypeAndCareer on every open with check 0; when
        // that is null the list stays empty and no labels show.
        careerList.clear()
        mUniversityTypeAndCareer?.career?.forEach {
            careerList.add(Career(it, 0))
        }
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
                    // A dismiss without confirm rolls back this session: names added since opening
                    // are dropped from occupationList, and labels still in occupationList are
                    // re-marked checked so the next open starts from the last confirmed set.
                    if (!isCareerConfirm) {
                        //如果不是确认关闭，则将临时occupationList内容排除，并且labels重新选中原occapatationList内容
                        occupationList.removeAll(tempOccupationList)
                        careerList.forEach { it0 ->
                            occupationList.forEach {
                                if (it0.getName() == it) {
                                    it0.setCheck(1)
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
        // choseCount starts at the confirmed count and is then changed by each select or deselect,
        // so it tracks occupationList.size while the popup is open.
        var choseCount = occupationList.size
        tv_chose_count?.text = choseCount.toString()
        careerLabels?.setMaxColumns(2)
        val width = DipPxUtil.getPhoneWidthPixels(this)
        // Two columns share the screen width minus 50dp; on a 1080px screen at density 3 that is
        // (1080 - 150) / 2 = 465px per label.
        val itemLabelWidth = (width - DipPxUtil.dip2px(this, 50f)) / 2
        var list = mutableListOf<Int>()
        // Marks careers already in occupationList and collects their indexes for setSelects. A
        // name listed twice in occupationList adds its index twice.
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
        // Every toggle goes into both lists: occupationList holds the live selection,
        // tempOccupationList only this session's additions, which are needed for the rollback on
        // cancel.
        careerLabels?.setOnLabelSelectChangeListener { label, data: Any, isSelect, position ->
            //标签的内容
            val majorCareer = data as Career
            //标签的选中状态
            if (isSelect) {
                choseCount++
                occupationList.add(majorCareer.getName())
                tempOccupationList.add(majorCareer.getName())
            } else {
                choseCount--
                occupationList.remove(majorCareer.getName())
                tempOccupationList.remove(majorCareer.getName())
            }
            tv_chose_count?.text = choseCount.toString()
        }
        val ivPopClose = layout?.findViewById<ImageView>(R.id.ivPopClose)
        ivPopClose?.setOnClickListener {
            careerPopWindow?.dissmiss()
        }
        // 清除职业倾向
        val tv_clean = layout?.findViewById<TextView>(R.id.tvClean)
        // Clearing empties both lists, so a later cancel has nothing to roll back and the cleared
        // selection stays.
        tv_clean?.setOnClickListener {
            careerLabels?.clearAllSelect()
            occupationList.clear()
            tempOccupationList.clear()
            tv_chose_count?.text = "0"
            choseCount = 0

        }
        val textView = layout?.findViewById<TextView>(R.id.tvQueding)
        textView?.setOnClickListener {
            // Set before dismiss() so the dismiss listener skips the rollback. The flag is never
            // reset here, so after one confirm later cancels also skip the rollback.
            isCareerConfirm = true
            var occupationStr = ""
            // The names are joined with "、"; for ["A","B"] this gives "A、B、", and the trailing
            // mark is cut below. An empty selection leaves the text empty.
            occupationList.forEach {
                occupationStr += "$it、"
            }
            //删除最后一个、顿号
            if (occupationStr != "") {
                occupationStr = occupationStr.substring(0, occupationStr.length - 1)
            }
            findViewById<TextView>(R.id.tv_zhiye).text=occupationStr
            careerPopWindow?.dissmiss()
            tempOccupationList.clear()
        }
        // The !! throws if careerPopWindow or its popupWindow is null; create() just ran, so the
        // window is only shown when it isn't already showing.
        if (!careerPopWindow?.popupWindow?.isShowing!!) {
            careerPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))
        }
}

    /**
     * Scheme type: 0 for iv_jingzhun, 1 for iv_smart (the default), 2 for iv_double. Each click
     * sets one icon checked and the other two unchecked.
     */
    var multiple: Int = 1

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

        // Each toggle adds or removes its code in specialList: "1" for shaoshuminzu, "2" for
        // zhongwaihezuo, "3" for minban. The flags are local, so calling this again resets them to
        // false while specialList keeps its codes.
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

    private val mTopAdapter1 by lazy { ZhuanYeAdapter() }
    private val mTopAdapter0 by lazy { ZhuanYeAdapter0() }

    var recycleview_top: RecyclerView? = null

}
