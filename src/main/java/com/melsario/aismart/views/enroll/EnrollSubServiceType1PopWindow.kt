/*
 * Shows a full-screen popup where the user picks three subject details from a Subject2 and returns
 * them through CallBack. Each create call clears the check flags on subject.subjecList, re-marks
 * the details whose value appears in choseList, and then shows the window. The popup view, its
 * listeners and the builder are made only on the first call and are reused after that. The click
 * handler keeps three things in step: each detail's check flag, the caller's choseList of values,
 * and mChoseListObj of detail objects, which is the list onBack receives.
 */
package com.melsario.aismart.views.enroll

import android.content.Context
import android.view.View
import android.view.ViewGroup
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

class EnrollSubServiceType1PopWindow {

    private var subjectPopWindow: PopupWindow? = null
    private var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private lateinit var mSubject: Subject2
    /**
     * Detail objects that are currently checked; its size drives the three-item limit and the
     * confirm check.
     */
    private val mChoseListObj: MutableList<Subject2Detail> = mutableListOf()
    private val textViewList: MutableList<TextView> =
        mutableListOf()

    /**
     * One adapter instance lasts as long as this object, so later calls refresh the same list.
     */
    private val mSubjectAdapter: Subject2Adapter by lazy {
        Subject2Adapter()
    }
    fun create(
        choseList: MutableList<Int>,
        subject: Subject2,
        context: Context,
        mRootView: View,
        callback: CallBack
    ) {
        mSubject = subject
        textViewList.clear()
        mChoseListObj.clear()
        // Clears flags left from an earlier show, so only the values in choseList end up checked.
        mSubject.subjecList.forEach { it.check = 0 }

        // Details are matched by value, so a value repeated in choseList, or shared by two
        // details, adds that detail to mChoseListObj more than once.
        for (value in choseList) {
            for (detail in mSubject.subjecList) {
                if (value == detail.value) {
                    detail.check = 1
                    mChoseListObj.add(detail)
                }
            }
        }

        // On reuse the window is not rebuilt, so the adapter must redraw the new check flags.
        mSubjectAdapter.notifyDataSetChanged()
        if (subjectPopWindow == null) {
            // 设置PopupWindow的View
            val view: View? = View.inflate(context, R.layout.pop_subject_type1_layout, null)

            view?.let {
                // 点击背景区域关闭此PopWin
                it.findViewById<RelativeLayout>(R.id.rl_chose)?.setOnClickListener {
                    subjectPopWindow?.dismiss()
                }

                // 关闭此PopWin
                it.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                    subjectPopWindow?.dismiss()
                }

                // 科目设置
                it.findViewById<RecyclerView>(R.id.recycler_subject)?.layoutManager =
                    GridLayoutManager(context, 3)

                mSubjectAdapter.setList(mSubject.subjecList)
                it.findViewById<RecyclerView>(R.id.recycler_subject)?.adapter = mSubjectAdapter

                mSubjectAdapter.setOnItemClickListener { _, _, position ->
                    if (mChoseListObj.size < 3) {
                        if (mSubject.subjecList[position].check == 1) {
                            mSubject.subjecList[position].check = 0
                            mSubjectAdapter.notifyDataSetChanged()
                            choseList.remove(mSubject.subjecList[position].value)
                            mChoseListObj.remove(mSubject.subjecList[position])

                        } else {
                            choseList.add(mSubject.subjecList[position].value)
                            mChoseListObj.add(mSubject.subjecList[position])
                            mSubject.subjecList[position].check = 1
                            mSubjectAdapter.notifyDataSetChanged()
                        }
                    } else {
                        if (mSubject.subjecList[position].check == 0) {
                            Toasty.normal(context, "最多选择3个科目").show()
                        } else {
                            mSubject.subjecList[position].check = 0
                            mSubjectAdapter.notifyDataSetChanged()
                            choseList.remove(mSubject.subjecList[position].value)
                            mChoseListObj.remove(mSubject.subjecList[position])
                        }
                    }
                }

                it.findViewById<Button>(R.id.bt_subject_ok)?.setOnClickListener {
                    // Confirm passes only with three or more selected, so one or two picks show
                    // the prompt and keep the window open.
                    if (mChoseListObj.size < 3) {
                        Toasty.normal(context, "请选择3个科目").show()
                    } else {
                        callback.onBack(mChoseListObj)
                        subjectPopWindow?.dismiss()
                    }
                }
            }

            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context).apply {
                setView(view)
                setFocusable(true)
                setOutsideTouchable(true)
                enableBackgroundDark(true)
                size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setAnimationStyle(R.style.pop_animation)
            }
            subjectPopWindow = popupWindowBuilder?.create()?.popupWindow
        } else {
            // On reuse, only the size is set again on the existing builder before create is
            // called.
            popupWindowBuilder?.size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            popupWindowBuilder?.create()
        }
        // Shows the window below the root view, with gravity 80 (Gravity.BOTTOM).
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)
    }

    interface CallBack {
        fun onBack(list: MutableList<Subject2Detail>)
    }
}
