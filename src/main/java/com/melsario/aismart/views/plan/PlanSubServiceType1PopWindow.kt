/*
 * Lets the user pick three entries from a Subject2's subjecList in a three-column grid, and
 * returns them through CallBack when the confirm button is pressed. create first rebuilds every
 * entry's check flag and the selected-object list from the incoming value list, pushes subjecList
 * into the shared adapter, builds the view and window on the first call only, and shows the
 * window. Item taps toggle an entry's check flag while keeping the value list and the object list
 * in step, capped at three. The close icon and the rl_chose container dismiss without calling
 * back.
 */
package com.melsario.aismart.views.plan

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.Subject2Adapter
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.Subject2Detail
import com.melsario.aismart.views.CommonPopupWindow
import es.dmoral.toasty.Toasty

class PlanSubServiceType1PopWindow {

    /**
     * A single adapter instance is reused across calls, so the grid built on the first call shows
     * later data once setList is called again.
     */
    private val mSubjectAdapter by lazy { Subject2Adapter() }
    private val mChoseListObj: MutableList<Subject2Detail> = mutableListOf()
    private var subjectPopWindow: PopupWindow? = null
    private val textViewList: MutableList<TextView> = mutableListOf()
    private var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private lateinit var mSubject: Subject2
    private var mChoseList: MutableList<Int> = mutableListOf()
    private var mCallBack: CallBack? = null

    interface CallBack {
        fun onBack(list: List<Subject2Detail>)
    }

    fun create(
        choseList: MutableList<Int>,
        subject: Subject2,
        context: Context,
        mRootView: View,
        callback: CallBack
    ) {

        mSubject = subject
        // mChoseList becomes the caller's own list, so the adds and removes in the tap handler
        // change the caller's list as well.
        mChoseList = choseList
        mCallBack = callback

        textViewList.clear()
        mChoseListObj.clear()
        // Every flag is cleared before marking, so checks from an earlier showing do not carry
        // over.
        for (list in mSubject.subjecList) {
            list.check = 0
        }
        //根据选择的id返回选中的数组对象
        for (type in choseList) {
            for (list in mSubject.subjecList) {
                if (type == list.value) {
                    list.check = 1
                    mChoseListObj.add(list)
                }
            }
        }
        // Refreshing the adapter on every call lets a reused view reflect the rebuilt flags.
        mSubjectAdapter.setList(mSubject.subjecList)
        mSubjectAdapter.notifyDataSetChanged()

        if (subjectPopWindow == null) {
            val view = View.inflate(context, R.layout.pop_subject_type1_layout, null)

            view?.findViewById<RelativeLayout>(R.id.rl_chose)?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }
            view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }

            view?.findViewById<RecyclerView>(R.id.recycler_subject)?.layoutManager =
                GridLayoutManager(context, 3)
            mSubjectAdapter.setList(mSubject.subjecList)
            view?.findViewById<RecyclerView>(R.id.recycler_subject)?.adapter = mSubjectAdapter

            // The listener reads the fields at tap time, so data from later create calls applies
            // to it.
            mSubjectAdapter.setOnItemClickListener { adapter, view, position ->
                val words = mChoseListObj.size
                // Example: with two entries selected, tapping an unchecked one adds it and makes
                // three; after that, only taps on checked entries change anything.
                if (words < 3) {

                    //再次点击取消该选择
                    if (mSubject.subjecList[position].check == 1) {
                        // Unchecking removes the entry by value from mChoseList and by object from
                        // mChoseListObj, keeping both lists the same size.
                        mSubject.subjecList[position].check = 0
                        mSubjectAdapter.notifyDataSetChanged()
                        //集合中减该选择id
                        mChoseList.remove(mSubject.subjecList[position].value)
                        //集合中减该对象
                        mChoseListObj.remove(mSubject.subjecList[position])

                    } else {
                        // The subject value is stored, matching how the preselection loop above
                        // compares entries against list.value.
                        mChoseList.add(mSubject.subjecList[position].value)
                        mChoseListObj.add(mSubject.subjecList[position])
                        mSubject.subjecList[position].check = 1
                        mSubjectAdapter.notifyDataSetChanged()
                    }

                } else {
                    //再次点击取消该选择
                    if (mSubject.subjecList[position].check == 0) {
                        // At three selections, a tap on an unchecked entry shows this toast and
                        // leaves the flags and both lists unchanged.
                        Toasty.normal(context!!, "最多选择3个科目").show()
                    } else {
                        mSubject.subjecList[position].check = 0
                        mSubjectAdapter.notifyDataSetChanged()
                        //集合中减该选择id
                        mChoseList.remove(mSubject.subjecList[position].value)
                        //集合中减该对象
                        mChoseListObj.remove(mSubject.subjecList[position])
                    }
                }
            }
            view?.findViewById<Button>(R.id.bt_subject_ok)?.setOnClickListener {
                // With fewer than three selected, the toast shows and the window stays open;
                // otherwise onBack receives the mChoseListObj field list itself, which the next
                // create clears.
                if (mChoseListObj.size < 3) {
                    Toasty.normal(context!!, "请选择3个科目").show()
                } else {
                    mCallBack?.onBack(mChoseListObj)
                    subjectPopWindow?.dismiss()
                }
            }

            // The builder is kept for reuse; the window it creates is stored in subjectPopWindow,
            // which the close handlers and the confirm button dismiss.
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context).apply {
                setView(view)
                setFocusable(true)
                setOutsideTouchable(true)
                enableBackgroundDark(true)
                size(-1, -1)
                setAnimationStyle(R.style.pop_animation)
                subjectPopWindow = create()?.popupWindow
            }
        } else {
            // Later calls set the builder's size again and call create, while subjectPopWindow
            // keeps the window from the first call.
            popupWindowBuilder?.let {
                it.size(-1, -1)
                it.create()
            }
        }

        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)
    }

}
