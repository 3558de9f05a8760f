/*
 * Shows a popup offering two choices taken from the first two entries of subject.data. As soon as
 * one is tapped, it highlights that choice, hands the chosen SubjectDetail to the callback inside
 * choseList and closes. Each create call empties temp1, choseList and textViewList, then builds
 * the view only if no window exists yet. The labels, the initial highlight and the two click
 * handlers are set up once, so they keep the subject, callback and context of the first call.
 * subjectName preselects an option only when it equals one of the two fixed strings it is compared
 * against.
 */
package com.melsario.aismart.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.melsario.aismart.R
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail
import com.yechaoa.yutilskt.YUtils
import com.yechaoa.yutilskt.show

class SubServiceType0PopWindow {
    interface CallBack {
        fun onBack(list: List<SubjectDetail>)
    }

    /**
     * This list instance itself, not a copy, is passed to the callback, and the next create call
     * empties it again.
     */
    private val choseList = mutableListOf<SubjectDetail>()
    /**
     * Holds the current pick; each tap replaces its contents with a single entry.
     */
    private val temp1 = mutableListOf<SubjectDetail>()
    private val textViewList = mutableListOf<TextView>()

    var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    var subjectPopWindow: PopupWindow? = null
    private lateinit var mSubject: Subject

    private var mCallBack: CallBack? = null

    fun create(
        subjectName: String,
        subject: Subject,
        context: Context,
        mRootView: View,
        callback: CallBack
    ) {
        this.mSubject = subject
        temp1.clear()
        choseList.clear()
        textViewList.clear()

        if (subjectPopWindow == null) {
            val pop_rootview = View.inflate(context, R.layout.pop_subject_type0_layout, null)

            pop_rootview.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                subjectPopWindow?.dismiss()

            }
            val tv_like = pop_rootview.findViewById<TextView>(R.id.tv_like)
            val tv_wenke = pop_rootview.findViewById<TextView>(R.id.tv_wenke)

            // subject.data needs at least two entries; index 0 fills the left option and index 1
            // the right one.
            tv_like.text =mSubject.data[0].name
            tv_wenke.text =mSubject.data[1].name
            // Any other subjectName leaves both options unhighlighted and temp1 empty.
            if (subjectName == "理科") {
                tv_like.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_like.setTextColor(-0x1)
                temp1.add(0, subject.data[0])
            } else if (subjectName == "文科") {
                tv_wenke.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_wenke.setTextColor(-0x1)
                temp1.add(0, subject.data[1])
            }
            // Tapping an option swaps the highlight, makes that option the only entry of temp1,
            // appends it to choseList and closes the popup in one step; there is no separate
            // confirm.
            tv_like.setOnClickListener {
                tv_like.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_like.setTextColor(-0x1)
                tv_wenke.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_wenke.setTextColor(context.resources.getColor(R.color.color_C01444))

                temp1.clear()
                temp1.add(0, subject.data[0])

                println("SubjectPopupWindow.CallBack temp1.size:${temp1.size} : $temp1")


                if (temp1.size < 1) YUtils.show("请选择科目") else {
                    choseList.addAll(temp1)
                    callback.onBack(choseList)

                    subjectPopWindow?.dismiss()
                }

            }

            // Mirrors the first option's handler, using subject.data[1] and swapping the two
            // views' roles.
            tv_wenke.setOnClickListener {
                tv_wenke.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_wenke.setTextColor(-0x1)
                tv_like.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_like.setTextColor(context.resources.getColor(R.color.color_C01444))
                temp1.clear()

                temp1.add(0, subject.data[1])
                if (temp1.size < 1) YUtils.show("请选择科目") else {
                    choseList.addAll(temp1)
                    callback.onBack(choseList)
                    subjectPopWindow?.dismiss()
                }

            }

            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context)
                .setView(pop_rootview)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(-1, -1)
                .setAnimationStyle(R.style.pop_animation)
            // The window comes from the builder's create and is kept for every later call.
            subjectPopWindow = popupWindowBuilder?.create()?.popupWindow
        } else {
            popupWindowBuilder?.size(-1, -1)?.create()
        }

        // Shown on each call, whether the window is new or reused.
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)

    }

}
