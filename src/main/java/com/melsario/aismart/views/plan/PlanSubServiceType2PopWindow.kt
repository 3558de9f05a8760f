/*
 * Shows a full-screen popup where the user picks one of the first two subjects and exactly two of
 * the next four, then passes the combined choice to a CallBack. create() inflates the layout once
 * and wires click handlers. Those handlers fill temp1 from subjecList[0..1] and fill temp2 and
 * textViewList from subjecList[2..5]. It builds the window through
 * CommonPopupWindow.PopupWindowBuilder and shows it under the given root view. Later calls reuse
 * the same window, views and selection state, replacing only mSubject and mCallBack.
 */
package com.melsario.aismart.views.plan

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melsario.aismart.R
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.Subject2Detail
import com.melsario.aismart.views.CommonPopupWindow
import es.dmoral.toasty.Toasty

/**
 * Holds state across calls to create(), so one instance keeps earlier selections while its window
 * is reused.
 */
class PlanSubServiceType2PopWindow {
    /**
     * Assigned at the start of every create() call. Click handlers read this property when tapped,
     * not when they were registered, so after a later create() they add entries from the newest
     * subject.
     */
    private lateinit var mSubject: Subject2
    /**
     * Cleared and refilled on each confirmation, and this same list object is passed to every
     * onBack call.
     */
    private var choseList: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Holds at most one entry, the chosen subject from the first pair, because each of its two
     * click handlers clears it before adding.
     */
    private var temp1: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Picks from subjecList[2..5], capped at two by the click handlers, in the order the user
     * tapped them.
     */
    private var temp2: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Tracks which of the four lower TextViews are highlighted and stays in step with temp2.
     * Membership here decides whether a tap selects or deselects.
     */
    private var textViewList: MutableList<TextView> = mutableListOf()
    /**
     * Kept so later create() calls can reapply size and rebuild through the same builder.
     */
    private var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private var mCallBack: CallBack? = null
    /**
     * Stays null until the first create(); once set, later calls skip inflation and reuse the
     * existing views.
     */
    var subjectPopWindow: PopupWindow? = null

    /**
     * Requires subject.subjecList to hold at least six entries on the first call, since indexes 0
     * to 5 are read directly and a shorter list throws IndexOutOfBoundsException.
     */
    fun create(subject: Subject2, context: Context, mRootView: View, callback: CallBack) {
        mSubject = subject
        mCallBack = callback
        if (subjectPopWindow == null) {
            val popView = View.inflate(context, R.layout.pop_subject_type2_layout, null)
            popView.findViewById<ImageView>(R.id.iv_pop_object_close)?.let {
                it.setOnClickListener { subjectPopWindow?.dismiss() }
            }
            // Because the window fills the screen, taps on the root area outside the content panel
            // land here and close the popup.
            popView.setOnClickListener {
                subjectPopWindow?.dismiss()
            }
            // Swallows clicks on the content so they don't reach the dismissing root view
            popView.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)?.let {
                it.setOnClickListener {  }
            }
            // Confirms the choice, or shows a toast and leaves the popup open when the selection
            // is incomplete.
            popView.findViewById<Button>(R.id.bt_subject_ok).setOnClickListener {
                println("SubjectPopupWindow.CallBack temp1.size:${temp1.size} : $temp1")
                println("SubjectPopupWindow.CallBack temp2.size:${temp2.size} : $temp2")
                // Since temp2 never exceeds two, this means exactly one plus two. Example: picking
                // subject 2, then subjects 5 and 3, gives choseList [s1, s4, s2] in tap order (s
                // numbered from index 0).
                if (temp1.size >= 1 && temp2.size >= 2) {
                    choseList.clear()
                    choseList.addAll(temp1)
                    choseList.addAll(temp2)
                    mCallBack?.onBack(choseList)
                    subjectPopWindow?.dismiss()
                } else {
                    Toasty.normal(context, "请选择科目").show()
                }
            }


            //初始化控件
            val tv_subject1 = popView.findViewById<TextView>(R.id.tv_subject1)
            val tv_subject2 = popView.findViewById<TextView>(R.id.tv_subject2)
            // Labels are set only during the first call; reused windows keep the names from the
            // first subject.
            tv_subject1.text = mSubject.subjecList[0].name
            tv_subject2.text = mSubject.subjecList[1].name
            // The first two buttons behave like a radio pair. Tapping one highlights it, resets
            // the other, and replaces temp1's single entry. Tapping the already selected one just
            // re-selects it.
            tv_subject1.setOnClickListener {
                tv_subject1.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_subject1.setTextColor(Color.WHITE)
                tv_subject2.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_subject2.setTextColor(ContextCompat.getColor(context, R.color.color_C01444))
                temp1.clear()
                temp1.add(0, mSubject.subjecList[0])
            }
            tv_subject2.setOnClickListener {
                tv_subject2.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_subject2.setTextColor(Color.WHITE)
                tv_subject1.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_subject1.setTextColor(ContextCompat.getColor(context, R.color.color_C01444))
                temp1.clear()
                temp1.add(0, mSubject.subjecList[1])
            }
            val tv_subject3 = popView.findViewById<TextView>(R.id.tv_subject3)
            val tv_subject4 = popView.findViewById<TextView>(R.id.tv_subject4)
            val tv_subject5 = popView.findViewById<TextView>(R.id.tv_subject5)
            val tv_subject6 = popView.findViewById<TextView>(R.id.tv_subject6)
            tv_subject3.text = mSubject.subjecList[2].name
            tv_subject4.text = mSubject.subjecList[3].name
            tv_subject5.text = mSubject.subjecList[4].name
            tv_subject6.text = mSubject.subjecList[5].name
            // Toggle for subjecList[2]. When two are already picked, only deselecting is allowed.
            // Example: with temp2 [s3, s4], tapping s5 shows the limit toast, while tapping s3
            // leaves [s4].
            tv_subject3.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject3)) {
                        textViewList.remove(tv_subject3)
                        tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject3.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        // remove() drops the first element equal to this entry by Subject2Detail
                        // equality.
                        temp2.remove(mSubject.subjecList[2])
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else {

                    // Below the limit, a tap flips the state. It removes an existing pick or adds
                    // a new one and highlights the view.
                    if (textViewList.contains(tv_subject3)) {
                        textViewList.remove(tv_subject3)
                        tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject3.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        temp2.remove(mSubject.subjecList[2])
                    } else {
                        temp2.add(mSubject.subjecList[2])
                        textViewList.add(tv_subject3)
                        tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_select)
                        tv_subject3.setTextColor(Color.WHITE)
                    }
                }
            }
            // Same toggle rules as tv_subject3, applied to subjecList[3].
            tv_subject4.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject4)) {
                        tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject4.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        textViewList.remove(tv_subject4)
                        temp2.remove(mSubject.subjecList[3])
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else {
                    if (textViewList.contains(tv_subject4)) {
                        tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject4.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        textViewList.remove(tv_subject4)
                        temp2.remove(mSubject.subjecList[3])
                    } else {
                        temp2.add(mSubject.subjecList[3])
                        textViewList.add(tv_subject4)
                        tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_select)
                        tv_subject4.setTextColor(Color.WHITE)
                    }
                }
            }
            // Same toggle rules as tv_subject3, applied to subjecList[4].
            tv_subject5.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject5)) {
                        tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject5.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        textViewList.remove(tv_subject5)
                        temp2.remove(mSubject.subjecList[4])
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else {
                    if (textViewList.contains(tv_subject5)) {
                        textViewList.remove(tv_subject5)
                        tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject5.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        temp2.remove(mSubject.subjecList[4])
                    } else {
                        temp2.add(mSubject.subjecList[4])
                        textViewList.add(tv_subject5)
                        tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_select)
                        tv_subject5.setTextColor(Color.WHITE)
                    }
                }
            }
            // Same toggle rules as tv_subject3, applied to subjecList[5].
            tv_subject6.setOnClickListener {
                if (temp2.size == 2) {
                    if (textViewList.contains(tv_subject6)) {
                        tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject6.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        textViewList.remove(tv_subject6)
                        temp2.remove(mSubject.subjecList[5])
                    } else {
                        Toasty.normal(context, "最多选择2个科目").show()
                    }
                } else {
                    if (textViewList.contains(tv_subject6)) {
                        tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                        tv_subject6.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_C01444
                            )
                        )
                        textViewList.remove(tv_subject6)
                        temp2.remove(mSubject.subjecList[5])
                    } else {
                        temp2.add(mSubject.subjecList[5])
                        textViewList.add(tv_subject6)
                        tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_select)
                        tv_subject6.setTextColor(Color.WHITE)
                    }
                }
            }

            // Configures a focusable window that can be dismissed by an outside touch, has a
            // dimmed background and uses the pop_animation style. It passes -1 for both
            // dimensions, the value Android uses for MATCH_PARENT.
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context).apply {
                setView(popView)
                setFocusable(true)
                setOutsideTouchable(true)
                enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                size(-1, -1)
                setAnimationStyle(R.style.pop_animation)
            }
            // Only the PopupWindow is kept; later calls show this same instance.
            subjectPopWindow = popupWindowBuilder?.create()?.popupWindow
        } else {
            // On reuse, size is reapplied and create() is called again, but its result is not
            // stored, so subjectPopWindow still refers to the window from the first call.
            popupWindowBuilder?.size(-1, -1)
            popupWindowBuilder?.create()
        }
        // Anchored below mRootView, with no offset and gravity 80 (Gravity.BOTTOM).
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)
    }

    /**
     * Implemented by the caller to receive the confirmed selection.
     */
    interface CallBack {
        /**
         * Called only from the OK button, always with three entries: the first-pair pick followed
         * by the two lower picks.
         */
        fun onBack(list: List<Subject2Detail>)
    }
}
