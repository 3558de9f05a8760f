package com.melsario.aismart.module.aivolunteerfill

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CenterLayoutManager
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.SpecialityBottomAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.event.ChoseLevelOneEvent
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiInputActivity : BaseActivity() {


    var recycler_tab2: RecyclerView? = null
    var rvLeft_tab2: RecyclerView? = null
    private var recycleview_top: RecyclerView? = null
    private var rvRightAdapter: CityRightItemAdapter? = null
    var choseCount = 0
    var tvChoseCount: TextView? = null
    private var specialityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var specialityPopWindow: CommonPopupWindow? = null
    var specialityNameList: MutableList<String> = mutableListOf<String>()
    var tempSpecialityNameList: MutableList<String> = mutableListOf<String>()
    var tempSpecialityDelNameList: MutableList<String> = mutableListOf<String>()
    private var searchSpeName = ""
    private lateinit var mBottomSpecialityAdapter: SpecialityBottomAdapter
    var mSpecialityAdapter: SpecialitySelectAdapter? = null


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hotCityCanleEvent(event: HotCityCanleEvent) {
        // Throws if the right-hand adapter has not been set up yet, because of the non-null
        // assertion.
        for (hotCity in rvRightAdapter?.data!!) {
            if (hotCity.id == event.id) {
                hotCity.isCheck = 0
                // With exactly two entries, removing one also unticks the other, so neither stays
                // checked alone.
                if (rvRightAdapter?.data?.size == 2) {
                    for (h in rvRightAdapter?.data!!) {
                        h.isCheck = 0
                    }
                }
            }
        }
        rvRightAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: ChoseLevelOneEvent) {
        if (event.isAdd) {
            // The count is changed before it is shown, so the label shows the new total.
            tvChoseCount?.text = (++choseCount).toString()
            specialityNameList.add(event.speciality.specialityName)
            tempSpecialityNameList.add(event.speciality.specialityName)
        } else {
            tvChoseCount?.text = (--choseCount).toString()
            specialityNameList.remove(event.speciality.specialityName)
            tempSpecialityDelNameList.add(event.speciality.specialityName)
        }
    }

    fun initSpecialityPop() {
        val specialityConfirmClick = Ref.BooleanRef()
        val popLayout = Ref.ObjectRef<View>()
        popLayout.element = View.inflate(this, R.layout.pop_speciality_select_ai, null)
        // Empty click listeners take the clicks so they do not fall through to views behind the
        // popup.
        popLayout.element.setOnClickListener(View.OnClickListener { view: View? -> })
        popLayout.element?.findViewById<ImageView>(R.id.iv_search_bt)?.setOnClickListener(
            View.OnClickListener {
                val etSearch = popLayout.element?.findViewById<EditText>(R.id.et_search_college)
                // The search text is saved before both levels are reloaded so each query uses the
                // same term.
                searchSpeName = etSearch?.text.toString()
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
                // With nothing chosen the bottom list panel stays hidden.
                if (choseCount == 0) {
                    return@OnClickListener
                }
                popLayout.element?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.rl_recycle_layout)?.setVisibility(
                    View.VISIBLE
                )
                // A new bottom adapter is made on every open of the panel, so the delete handler
                // never acts on a stale list.
                mBottomSpecialityAdapter = SpecialityBottomAdapter()
                mBottomSpecialityAdapter.setAnimationEnable(false)
                mBottomSpecialityAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                }


                mBottomSpecialityAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                    val specialityName = specialityNameList[position] // 专业名称
                    val data = mSpecialityAdapter?.data
                    if (data != null) {
                        // A name can match children under more than one parent, so every match is
                        // unticked, not only the first.
                        for (one in data) {
                            val children = one.children
                            for (two in children) {
                                if (two.specialityName == specialityName) {
                                    two.setChoose(false)
                                }
                            }
                        }
                    }
                    mSpecialityAdapter?.notifyDataSetChanged()

                    // The counter, the working list and both temp lists are updated together so
                    // the count stays equal to the number of selected names.
                    tvChoseCount?.text = (--choseCount).toString()
                    specialityNameList.remove(specialityName)
                    tempSpecialityNameList.remove(specialityName)
                    tempSpecialityDelNameList.add(specialityName)
                    mBottomSpecialityAdapter.setList(specialityNameList)
                    mBottomSpecialityAdapter.notifyDataSetChanged()
                }

                popLayout.element?.findViewById<RecyclerView>(R.id.recycler_bottom)?.setAdapter(
                    mBottomSpecialityAdapter
                )
                mBottomSpecialityAdapter.setList(specialityNameList)
            }
        )
        popLayout.element?.findViewById<TextView>(com.melsario.aismart.R.id.tv_queding)
            ?.setOnClickListener(View.OnClickListener {
                specialityConfirmClick.element = true
                // Names deleted since the popup opened are pulled out here, before the summary
                // text is built, so the summary shows only confirmed picks.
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

                val data = mSpecialityAdapter?.data
                if (data != null) {
                    // Each top-level item ends up chosen only if its name matches some entry; with
                    // an empty list the inner loop never runs and items keep their earlier state.
                    for (one in data) {
                        for (str in specialityNameList) {
                            if (one.specialityName == str) {
                                one.setChoose(true)
                                break
                            } else {
                                one.setChoose(false)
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
                // Also throws if the bottom panel was never opened, since mBottomSpecialityAdapter
                // is lateinit and set only there.
                mBottomSpecialityAdapter.setList(specialityNameList)
                mBottomSpecialityAdapter.notifyDataSetChanged()
                // Throws if the speciality adapter is null; it is created further down in this
                // method, before the popup is shown.
                for (data22 in mSpecialityAdapter!!.data) {
                    for (two in data22.children) {
                        two.setChoose(false)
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
        val manager = Ref.ObjectRef<CenterLayoutManager>()
        manager.element = CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false)
        recycleview_top?.setLayoutManager(manager.element)
        getMTopAdapter1().setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            // Scrolls the clicked tab towards the centre
            if (lastSelectPos.element != position) {
                recycleview_top?.let {
                    // Passes a new empty RecyclerView.State each time, since the smooth scroll
                    // call only needs a State object.
                    manager.element.smoothScrollToPosition(it, RecyclerView.State(), position)
                }
                lastSelectPos.element = position
            }
        }


        getMTopAdapter0().setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (lastSelectPos.element != position) {
                recycleview_top?.let {
                    manager.element.smoothScrollToPosition(it, RecyclerView.State(), position)
                }
                lastSelectPos.element = position
            }
        }

        mSpecialityAdapter = SpecialitySelectAdapter()
        mSpecialityAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            adapter.notifyDataSetChanged()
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


}
