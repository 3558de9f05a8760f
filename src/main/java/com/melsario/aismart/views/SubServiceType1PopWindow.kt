/*
 * Shows a full-screen popup with a three-column grid of subjects, from which the user must pick
 * exactly three, and returns the picks through CallBack. Each create call empties the caller's
 * choseList and clears every check flag in subject.data. It then rebuilds the selection from the
 * names in subjectName and shows the popup. The PopupWindow and its listeners are built only on
 * the first call and reused afterwards.
 */
package com.melsario.aismart.views

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.melsario.aismart.R
import com.melsario.aismart.adapter.SubjectAdapter
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.pop_subject_type1_layout.view.*

class SubServiceType1PopWindow {


    // Built once and then reused, so its listeners keep the choseList, callback and context passed
    // on that first create call.
    private var subjectPopWindow: PopupWindow? = null

    private val textViewList = mutableListOf<TextView>()
    private val mSubjectAdapter: SubjectAdapter by lazy { SubjectAdapter() }

    // Replaced on each create call; the check field of its data entries (1 checked, 0 not) is the
    // selection state shared by the grid and the click handler.
    private lateinit var mSubject: Subject

    fun create(
        subjectName: String,
        choseList: MutableList<SubjectDetail>,
        subject: Subject,
        context: Context,
        mRootView: View,
        callback: CallBack
    ) {

        mSubject = subject
        textViewList.clear()
        // Emptying the list and clearing all flags means the selection comes only from
        // subjectName; for example, "A、B" checks and adds the entries named A and B.
        choseList.clear()
        mSubject.data.forEach { it.check = 0 }
        val mCheckSubjects = mutableListOf<String>()
        mCheckSubjects.clear()
        // Names with no matching entry in data are ignored.
        subjectName.split("、").forEach {
            mCheckSubjects.add(it)
        }

        mCheckSubjects.forEach {
            mSubject.data.forEachIndexed { index, subjectD ->
                if (it == subjectD.name) {
                    subjectD.check = 1
                    choseList.add(subjectD)
                }
            }
        }

        // Also checks any entry whose value equals that of a chosen entry, without adding it to
        // choseList.
        choseList.forEach { c ->
            mSubject.data.forEachIndexed { i, s ->
                if (c.value == s.value) {
                    s.check = 1
                }
            }
        }

        mSubjectAdapter.notifyDataSetChanged()


        if (subjectPopWindow == null) {
            val popView = View.inflate(context, R.layout.pop_subject_type1_layout, null)
            popView?.iv_close?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }
            popView?.rl_chose?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }

            popView?.recycler_subject?.layoutManager = GridLayoutManager(context, 3)
            mSubjectAdapter.setList(mSubject.data)
            popView?.recycler_subject?.adapter = mSubjectAdapter
            // At most three can be chosen. Below three, a tap toggles the item. At three, a tap on
            // a checked item unchecks it, and a tap on an unchecked item shows the limit toast,
            // because choseList.size < 3 is then false.
            mSubjectAdapter.setOnItemClickListener { adapter, view, position ->

                val choseListIndex = choseList.size
                if (choseListIndex < 3) {
                    if (mSubject.data[position].check == 1) {
                        mSubject.data[position].check = 0
                        mSubjectAdapter.notifyDataSetChanged()
                        choseList.remove(mSubject.data[position])
                    } else {
                        choseList.add(mSubject.data[position])
                        mSubject.data[position].check = 1
                        mSubjectAdapter.notifyDataSetChanged()
                    }
                } else {
                    if (mSubject.data[position].check == 0) {
                        if (choseList.size < 3) {
                            choseList.add(mSubject.data[position])
                            mSubject.data[position].check = 1
                            mSubjectAdapter.notifyDataSetChanged()
                        } else {
                            Toasty.normal(context, "最多选择3个科目").show()
                        }
                    } else {
                        mSubject.data[position].check = 0
                        mSubjectAdapter.notifyDataSetChanged()
                        choseList.remove(mSubject.data[position])
                    }
                }


            }


            // Confirming works only with three or more chosen; the list then goes to
            // callback.onBack and the popup closes.
            popView?.bt_subject_ok?.setOnClickListener {
                if (choseList.size < 3) {
                    Toasty.normal(context, "请选择3个科目").show()
                } else {
                    callback.onBack(choseList)
                    subjectPopWindow?.dismiss()
                }

            }


            val mBuilder = CommonPopupWindow.PopupWindowBuilder(context)
            mBuilder.setView(popView)
            mBuilder.setFocusable(true)
            mBuilder.setOutsideTouchable(true) //是否PopupWindow 以外触摸dissmiss
            mBuilder.enableBackgroundDark(true) //弹出PopupWindow时，背景是否变暗
            mBuilder.size(-1, -1)
            mBuilder.setAnimationStyle(R.style.pop_animation)
            subjectPopWindow = mBuilder.create().getPopupWindow()

        }
        // The popup is anchored under mRootView, with gravity 80 (BOTTOM).
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)
    }

    interface CallBack {
        /**
         * mValue is the same mutable choseList the caller gave to create.
         */
        fun onBack(mValue: List<SubjectDetail>)
    }
}
