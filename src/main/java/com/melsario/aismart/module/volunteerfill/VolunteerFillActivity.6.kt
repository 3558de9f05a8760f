package com.melsario.aismart.module.volunteerfill

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CenterLayoutManager
import com.melsario.aismart.adapter.SpecialityBottomAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.event.FillSearchEvent
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import org.greenrobot.eventbus.EventBus

class VolunteerFillActivity : BaseActivity() {

    //专业Adapter
    private lateinit var mBottomSpecialityAdapter: SpecialityBottomAdapter

    //左侧专业列表Adapter
    private var mSpecialityAdapter: SpecialitySelectAdapter? = null

    //专业选择弹窗
    private var specialityPopWindow: CommonPopupWindow? = null

    //专业选择框构造
    private var specialityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null

    private var topList: MutableList<LevelOne> = arrayListOf()

    var subjectCategoriesCode: String = ""
        private set
    private var searchSpeName = ""

    private var tabIndex = 0 //上边tab标识
    private var cityList = mutableListOf<String>()// 城市列表
    private var eduTypeList = mutableListOf<String>()// 层次列表
    private var schoolFeatureList = mutableListOf<String>()// 院校特色列表
    private var schoolTypeList = mutableListOf<String>()// 院校类型列表
    private var specialityNameList: MutableList<String> = arrayListOf()
    private var tempSpecialityNameList: MutableList<String> = arrayListOf()
    private var tempSpecialityDelNameList: MutableList<String> = arrayListOf()
    private var choseCount: Int = 0
    private var tvChoseCount: TextView? = null

    private var recycleview_top: RecyclerView? = null
    private var rvLeft_tab2: RecyclerView? = null
    private var recycler_tab2: RecyclerView? = null

    //选择专业pop
    fun initSpecialityPop() {
        // Set only by the confirm button. The dismiss listener reads it to tell a confirmed close
        // from a cancel, which decides whether the pending add and remove lists are dropped.
        var isDismiss = false
        //选择专业pop布局
        val popLayout: View? = View.inflate(this, R.layout.pop_speciality_select_ai, null)

        popLayout?.findViewById<ImageView>(R.id.iv_pop_close_speciality)?.setOnClickListener {
            specialityPopWindow?.dissmiss()
        }
        //选择专业数量
        tvChoseCount = popLayout?.findViewById<TextView>(com.melsario.aismart.R.id.tv_select_count)
        // The counter starts from the list size, but choseCount itself is not reset here.
        tvChoseCount?.text = specialityNameList.size.toString()
        //搜索专业按钮
        popLayout?.findViewById<ImageView>(R.id.iv_search_bt)?.setOnClickListener {
            val speName = popLayout.findViewById<EditText>(R.id.et_search_college)?.text.toString()
            searchSpeName = speName
            // Both levels are reloaded with searchSpeName set above. Level one is loaded before
            // level two.
            findLevelOne(1)
            findLevelTwo()
        }
        //控制坑位点击事件传递给父布局
        popLayout?.findViewById<RelativeLayout>(R.id.rl_speciality_ai)?.setOnClickListener { }
        popLayout?.findViewById<RelativeLayout>(R.id.rl_recycle_layout)?.setOnClickListener {  }
        popLayout?.findViewById<ImageView>(R.id.iv_close_pop)?.setOnClickListener {
            popLayout.findViewById<RelativeLayout>(R.id.rl_recycle_layout)?.visibility = View.GONE
        }
        //查看已选专业列表
        popLayout?.findViewById<LinearLayout>(R.id.ll_select_count)?.setOnClickListener {
            if (specialityNameList.size != 0) {
                popLayout.findViewById<RelativeLayout>(R.id.rl_recycle_layout)?.visibility = View.VISIBLE
                //最底部专业列表RV
                mBottomSpecialityAdapter = SpecialityBottomAdapter().apply {
                    this.animationEnable = false
                    setOnItemClickListener { _, _, _ -> }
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
                        // choseCount is kept by hand beside the list rather than read from its
                        // size. Every add or remove must adjust both, or the counter drifts from
                        // the list.
                        choseCount--
                        tvChoseCount?.text = choseCount.toString()
                        specialityNameList.remove(shoppingCartBean)
                        tempSpecialityNameList.remove(shoppingCartBean)
                        // The name is recorded as a pending deletion, so confirm removes it again
                        // even if it was re-added elsewhere.
                        tempSpecialityDelNameList.add(shoppingCartBean)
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
            isDismiss = true
            // Pending removals are applied before the label and the event are built, so both
            // reflect the final selection.
            specialityNameList.removeAll(tempSpecialityDelNameList)
            if (specialityNameList.size == 0) {
                findViewById<TextView>(R.id.tv_speciality_select).text =
                    "专业选择"
            } else {
                findViewById<TextView>(R.id.tv_speciality_select).text =
                    if (specialityNameList.size > 1) {
                        // With more than one selection the label shows only the first name plus
                        // "...". For example, ["A","B"] shows "A...".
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

            specialityPopWindow?.dissmiss()
        }
        //清空数据按钮
        popLayout?.findViewById<TextView>(R.id.tv_clean_sp)?.setOnClickListener {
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
            // Clearing also resets the adapter's "check all" state, since only clearing the
            // children's flags would leave it set.
            mSpecialityAdapter?.resetCheckALl(false, -1)
            mSpecialityAdapter?.notifyDataSetChanged()
        }

        //一级专业列表RV
        recycleview_top = popLayout?.findViewById(com.melsario.aismart.R.id.recycleview_top)
        rvLeft_tab2 = popLayout?.findViewById(com.melsario.aismart.R.id.rvLeft_tab2)
        recycler_tab2 = popLayout?.findViewById(com.melsario.aismart.R.id.recycler_tab2)
        // Captured by both top adapter listeners below, so the scroll always starts from whichever
        // item was clicked last in either adapter.
        var lastPostion: Int = 0
        val layoutManager = CenterLayoutManager(this,
            RecyclerView.HORIZONTAL, false)
        recycleview_top?.layoutManager = layoutManager


        // Single-choice: every LevelOne is cleared before the tapped one is marked. The tapped
        // code then drives the level-two query.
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
        // Same behaviour as mTopAdapter1, so both top adapters share one selection state through
        // topList.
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
        mSpecialityAdapter = SpecialitySelectAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.cb_check_sp_sign) {
                    // The item is read from the adapter at the click position, so its isChoose
                    // flag is toggled in place and only that row is refreshed.
                    val bean = mSpecialityAdapter!!.getItem(position)

                    if (!bean.isChoose) {
                        bean.isChoose = true
                        choseCount += 1
                        tvChoseCount?.text = choseCount.toString()
                        // A re-check cancels any pending deletion of the same name, so confirm
                        // does not remove it.
                        tempSpecialityDelNameList.remove(bean.specialityName)
                        // The non-null assertion throws if an item has no specialityName.
                        tempSpecialityNameList.add(bean.specialityName!!)
                        specialityNameList.add(bean.specialityName!!)
                    } else {
                        bean.isChoose = false
                        choseCount -= 1
                        tvChoseCount?.text = choseCount.toString()
                        tempSpecialityDelNameList.add(bean.specialityName!!)
                        tempSpecialityNameList.remove(bean.specialityName)
                        specialityNameList.remove(bean.specialityName)
                    }
                    mSpecialityAdapter!!.notifyItemChanged(position)
                }
            }
        }

        specialityPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popLayout)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .enableOutsideTouchableDissmiss(true)
            .size(-1, (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt())
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                // On any close without confirming (the close icon, an outside touch, or back), the
                // pending temp lists are cleared. specialityNameList is not rolled back here.
                if (!isDismiss) {
                    tempSpecialityNameList.clear()
                    tempSpecialityDelNameList.clear()
                }
            }
        // A new window is built and shown on every call, anchored below rl_root_zhiyuan.
        specialityPopWindow = specialityPopWindowBuild?.create()
        specialityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }


}
