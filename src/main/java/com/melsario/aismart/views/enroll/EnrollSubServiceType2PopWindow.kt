/*
 * Shows a full-screen popup where the user picks one of the first two entries of a Subject2's
 * subjecList and two of entries three to six, then passes the picks to a CallBack. Only the first
 * call to create inflates the layout and wires the click handlers. The upper handlers write the
 * single pick into temp1, the lower ones write up to two picks into temp2, and textViewList
 * mirrors which lower views are highlighted. Confirming joins temp1 then temp2 into choseList,
 * calls onBack and dismisses. Selection state lives in the instance, so it survives dismissal and
 * is still there when create runs again.
 */
package com.melsario.aismart.views.enroll

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.Subject2Detail
import com.melsario.aismart.views.CommonPopupWindow
import es.dmoral.toasty.Toasty

class EnrollSubServiceType2PopWindow {
    private lateinit var mSubject: Subject2
    private var mCallBack: CallBack? = null
    var subjectPopWindow: PopupWindow? = null
    var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Result handed to onBack. The same list instance is passed on every confirm and is cleared
     * and refilled on the next one, so a receiver that keeps it sees those later changes.
     */
    private val   choseList: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Holds the pick from the first two subjects. Each of those handlers clears it before adding,
     * so its size is zero or one.
     */
    private val temp1: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Holds the picks from subjects three to six in click order. The handlers refuse to add once
     * it has two entries, so it never exceeds two.
     */
    private val temp2: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Highlighted views among tv_subject3 to tv_subject6, kept in step with temp2 so that a click
     * can tell a select from a deselect.
     */
    private val textViewList: MutableList<TextView> = mutableListOf()

    interface CallBack {
        fun onBack(list: List<Subject2Detail>)
    }

    /**
     * The click handlers capture the subject and callback of the first call, because later calls
     * skip the build branch. Later calls only reassign mSubject and show the existing window.
     * Indices 0 to 5 of subjecList are read, so a list with fewer than six entries throws
     * IndexOutOfBoundsException on the first call.
     */
    fun create(subject: Subject2, context: Context, mRootView: View, callback: CallBack) {
        mSubject = subject
        if (subjectPopWindow == null) {
            val popView = View.inflate(context, R.layout.pop_subject_type2_layout, null)
            popView?.findViewById<ImageView>(R.id.iv_pop_object_close)?.setOnClickListener { subjectPopWindow?.dismiss() }
            // A tap on the dimmed area around the panel dismisses the popup.
            popView?.setOnClickListener { subjectPopWindow?.dismiss() }
            // The empty listener makes the panel consume its own taps, so they do not reach
            // popView's dismiss handler.
            popView?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)?.setOnClickListener { }

            popView.findViewById<Button>(R.id.bt_subject_ok).setOnClickListener {

                println("SubjectPopupWindow.CallBack temp1.size:" + temp1.size + " : " + temp1)
                println("SubjectPopupWindow.CallBack temp2.size:" + temp2.size + " : " + temp2)
                // Because temp2 is capped at two, this needs exactly one upper pick and two lower
                // picks. For example, temp1 [A] and temp2 [C, E] give choseList [A, C, E].
                // Otherwise a toast asks for a selection and the popup stays open.
                if (temp1.size >= 1 && temp2.size >= 2) {
                    choseList.clear()
                    choseList.addAll(temp1)
                    choseList.addAll(temp2)
                    callback.onBack(choseList)
                    subjectPopWindow?.dismiss()
                } else {
                    Toasty.normal(context, "请选择科目").show()
                }
            }
            //前两个科目二选一
            var tv_subject1 = popView.findViewById<TextView>(R.id.tv_subject1)
            var tv_subject2 = popView.findViewById<TextView>(R.id.tv_subject2)

            tv_subject1.setText(mSubject.subjecList.get(0).name)
            tv_subject2.setText(mSubject.subjecList.get(1).name)


            // Highlights this view, resets the other to the unselected style and replaces temp1's
            // content, so the two views behave as a radio pair.
            tv_subject1.setOnClickListener {
                tv_subject1.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_subject1.setTextColor(Color.WHITE)

                tv_subject2.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_subject2.setTextColor(context.getResources().getColor(R.color.color_C01444))
                temp1.clear()
                temp1.add(0, subject.subjecList.get(0))
            }

            tv_subject2.setOnClickListener {
                tv_subject2.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_subject2.setTextColor(Color.WHITE)

                tv_subject1.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_subject1.setTextColor(context.getResources().getColor(R.color.color_C01444))
                temp1.clear()
                temp1.add(0, subject.subjecList.get(1))
            }

            //后四个科目最多选两个
            var tv_subject3 = popView.findViewById<TextView>(R.id.tv_subject3)
            var tv_subject4 = popView.findViewById<TextView>(R.id.tv_subject4)
            var tv_subject5 = popView.findViewById<TextView>(R.id.tv_subject5)
            var tv_subject6 = popView.findViewById<TextView>(R.id.tv_subject6)

            tv_subject3.setText(mSubject.subjecList.get(2).name)
            tv_subject4.setText(mSubject.subjecList.get(3).name)
            tv_subject5.setText(mSubject.subjecList.get(4).name)
            tv_subject6.setText(mSubject.subjecList.get(5).name)


            // When two are already chosen, only a deselect of this view is allowed and any other
            // tap shows a toast. Below two, a tap toggles the view. Trace: tapping tv_subject3
            // gives temp2 [index 2], then tv_subject5 gives [index 2, index 4]. A tap on
            // tv_subject4 is then refused, and tapping tv_subject3 again leaves [index 4].
            tv_subject3.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject3)) {
                        textViewList.remove(tv_subject3)
                        tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject3.setTextColor(context.getResources().getColor(R.color.color_C01444))
                        // Removes the element equal to subjecList[2]. temp2 and textViewList must
                        // change together, or the size check and the contains check disagree.
                        temp2.remove(subject.subjecList.get(2))
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else if (textViewList.contains(tv_subject3)) {
                    textViewList.remove(tv_subject3)
                    tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject3.setTextColor(context.getResources().getColor(R.color.color_C01444))
                    temp2.remove(subject.subjecList.get(2))
                } else {
                    temp2.add(mSubject.subjecList.get(2))
                    textViewList.add(tv_subject3)

                    tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject3.setTextColor(Color.WHITE)

                }
            }

            // Same three-way toggle as tv_subject3, bound to subjecList index 3.
            tv_subject4.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject4)) {
                        tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject4.setTextColor(context.getResources().getColor(R.color.color_C01444))
                        textViewList.remove(tv_subject4)
                        temp2.remove(subject.subjecList.get(3))
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else if (textViewList.contains(tv_subject4)) {
                    tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject4.setTextColor(context.getResources().getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject4)
                    temp2.remove(subject.subjecList.get(3))
                } else {
                    temp2.add(mSubject.subjecList.get(3))
                    textViewList.add(tv_subject4)
                    tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject4.setTextColor(Color.WHITE)
                }
            }
            // Same toggle, bound to subjecList index 4.
            tv_subject5.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject5)) {
                        tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject5.setTextColor(context.getResources().getColor(R.color.color_C01444))
                        textViewList.remove(tv_subject5)
                        temp2.remove(subject.subjecList.get(4))
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else if (textViewList.contains(tv_subject5)) {
                    tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject5.setTextColor(context.getResources().getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject5)
                    temp2.remove(subject.subjecList.get(4))
                } else {
                    temp2.add(mSubject.subjecList.get(4))
                    textViewList.add(tv_subject5)
                    tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject5.setTextColor(Color.WHITE)
                }
            }

            // Same toggle, bound to subjecList index 5.
            tv_subject6.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject6)) {
                        tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject6.setTextColor(context.getResources().getColor(R.color.color_C01444))

                        textViewList.remove(tv_subject6)
                        temp2.remove(subject.subjecList.get(5))
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }

                } else if (textViewList.contains(tv_subject6)) {
                    textViewList.remove(tv_subject6)
                    tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject6.setTextColor(context.getResources().getColor(R.color.color_C01444))
                    temp2.remove(subject.subjecList.get(5))
                } else {
                    temp2.add(mSubject.subjecList.get(5))
                    textViewList.add(tv_subject6)
                    tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject6.setTextColor(Color.WHITE)
                }
            }


            // The popup is full size, focusable and outside-touchable, with the background dimmed
            // behind the panel.
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context).apply {
                setView(popView)
                setFocusable(true)
                setOutsideTouchable(true)
                enableBackgroundDark(true)
                size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setAnimationStyle(R.style.pop_animation)
            }
            // Stored so that later calls and the dismiss handlers all act on this same
            // PopupWindow.
            subjectPopWindow = popupWindowBuilder?.create()?.getPopupWindow()
        } else {
            // The result of the builder's create is not stored, so subjectPopWindow still refers
            // to the window built on the first call.
            popupWindowBuilder?.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindowBuilder?.create()
        }
        // Shown below mRootView; with MATCH_PARENT size it covers the area from there.
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)
    }
}
