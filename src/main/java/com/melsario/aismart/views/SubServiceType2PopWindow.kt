/*
 * Shows a full-screen popup for choosing a subject combination: a pick from the first two subjects
 * plus two of the remaining four. create() reorders the Subject's details into newData, labels six
 * TextViews from it, pre-selects those named in the 、-separated subjectType string, and wires
 * click handlers that edit the shared lists temp1 (first-group pick) and temp2 (second-group
 * picks). textViewList tracks which second-group views are highlighted and decides whether a click
 * selects or deselects. The confirm button hands temp1 followed by temp2 to the CallBack and
 * closes the popup.
 */
package com.melsario.aismart.views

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
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.SubjectDetail
import es.dmoral.toasty.Toasty

/**
 * Each instance keeps its selection lists as fields, shared by every listener that create()
 * installs.
 */
class SubServiceType2PopWindow {
    private var mCallBack: CallBack? = null
    var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private lateinit var mSubject: Subject
    /**
     * Six details from mSubject.data in display order; index i supplies the label and the
     * selection data of tv_subject(i+1).
     */
    private val newData = ArrayList<SubjectDetail>()
    /**
     * Result buffer rebuilt on each successful confirm, holding temp1's entries first, then
     * temp2's.
     */
    private val choseList = ArrayList<SubjectDetail>()
    /**
     * Selection from tv_subject1/tv_subject2; their click handlers clear it before adding, so a
     * click leaves one entry.
     */
    private val temp1 = ArrayList<SubjectDetail>()
    /**
     * Selections among tv_subject3..6; the click handlers refuse to add once it holds two.
     */
    private val temp2 = ArrayList<SubjectDetail>()
    /**
     * Second-group views currently highlighted; handlers check membership here, not in temp2, to
     * choose between select and deselect.
     */
    private val textViewList = ArrayList<TextView>()
    var subjectPopWindow: PopupWindow? = null

    fun create(
        subjectType: String,
        subject: Subject,
        context: Context,
        mRootView: View,
        callback: CallBack
    ) {
        val list = ArrayList<String>()
        // Parts are not trimmed, so a part matches a label only if it equals it exactly; for
        // example "物理、化学" yields the two parts "物理" and "化学".
        val split = subjectType.split("、")
        for (s in split) {
            list.add(s)
        }

        mSubject = subject

        val parent = View.inflate(context, R.layout.pop_subject_type2_layout, null)
        // Both the close icon and a tap anywhere on the root dismiss the popup.
        parent?.findViewById<ImageView>(R.id.iv_pop_object_close)?.setOnClickListener { subjectPopWindow?.dismiss() }
        parent?.setOnClickListener { subjectPopWindow?.dismiss() }
        // Swallow clicks on the content so they don't reach the dismissing root
        parent?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)?.setOnClickListener { }

        parent.findViewById<Button>(R.id.bt_subject_ok).setOnClickListener {
            println("SubjectPopupWindow.CallBack temp1.size:${temp1.size} : $temp1")
            println("SubjectPopupWindow.CallBack temp2.size:${temp2.size} : $temp2")
            // Confirm requires at least one first-group pick and at least two second-group picks;
            // otherwise a toast is shown and the popup stays open.
            if (temp1.size >= 1 && temp2.size >= 2) {
                // Cleared first so repeated confirms do not pile up entries; temp1 goes in before
                // temp2.
                choseList.clear()
                choseList.addAll(temp1)
                choseList.addAll(temp2)
                callback.onBack(choseList)
                subjectPopWindow?.dismiss()
            } else {
                Toasty.normal(context, "请选择科目").show()
            }
        }

        // Takes source indices 0, 3, 1, 2, 4, 5 in that order, so mSubject.data must hold at least
        // six entries or this throws IndexOutOfBoundsException.
        newData.add(0, mSubject.data[0])//历史
        newData.add(1, mSubject.data[3])//物理
        newData.add(2, mSubject.data[1])//地理
        newData.add(3, mSubject.data[2])//政治
        newData.add(4, mSubject.data[4])//化学
        newData.add(5, mSubject.data[5])//生物



        val tv_subject1 = parent.findViewById<TextView>(R.id.tv_subject1)
        val tv_subject2 = parent.findViewById<TextView>(R.id.tv_subject2)

        tv_subject1.text = newData[0].name//历史
        tv_subject2.text = newData[1].name//物理


        // Exclusive pick: highlights tv_subject1, resets tv_subject2 to the unselected look and
        // replaces temp1's content with newData[0].
        tv_subject1.setOnClickListener {
            tv_subject1.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_subject1.setTextColor(Color.WHITE)
            tv_subject2.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_subject2.setTextColor(context.resources.getColor(R.color.color_C01444))

            temp1.clear()
            temp1.add(0, newData[0])
        }

        // Mirror of the tv_subject1 handler, leaving newData[1] as temp1's only entry.
        tv_subject2.setOnClickListener {
            tv_subject2.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_subject2.setTextColor(Color.WHITE)
            tv_subject1.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_subject1.setTextColor(context.resources.getColor(R.color.color_C01444))

            temp1.clear()
            temp1.add(0, newData[1])
        }

        val tv_subject3 = parent.findViewById<TextView>(R.id.tv_subject3)
        val tv_subject4 = parent.findViewById<TextView>(R.id.tv_subject4)
        val tv_subject5 = parent.findViewById<TextView>(R.id.tv_subject5)
        val tv_subject6 = parent.findViewById<TextView>(R.id.tv_subject6)

        tv_subject3.text = newData[2].name
        tv_subject4.text = newData[3].name
        tv_subject5.text = newData[4].name
        tv_subject6.text = newData[5].name

        // Holds all six views so the preselection loop below can match either group by label.
        val textViewOtherSubjectList = ArrayList<TextView>()
        textViewOtherSubjectList.add(tv_subject1)
        textViewOtherSubjectList.add(tv_subject2)
        textViewOtherSubjectList.add(tv_subject3)
        textViewOtherSubjectList.add(tv_subject4)
        textViewOtherSubjectList.add(tv_subject5)
        textViewOtherSubjectList.add(tv_subject6)


        // Trace for subjectType "物理、化学、生物": tv_subject2, tv_subject5 and tv_subject6 get
        // highlighted, textViewList becomes [tv_subject5, tv_subject6], temp1 becomes [newData[1]]
        // and temp2 becomes [newData[4], newData[5]], so confirm passes immediately.
        for (s in list) {
            for (textView in textViewOtherSubjectList) {
                if (s == textView.text) {
                    textView.setBackgroundResource(R.drawable.shape_user_primary_select)
                    textView.setTextColor(Color.WHITE)
                    // Only second-group views go into textViewList, since the first-group handlers
                    // work through temp1 alone.
                    if (s != "历史" && s != "物理") {
                        textViewList.add(textView)
                    }
                }
            }

            // Fills the data lists by name, separately from the view match above; a part that
            // matches none of the six names only prints a log line.
            when (s) {
                "地理" -> {
                    temp2.add(newData[2])
                }
                "政治" -> {
                    temp2.add(newData[3])
                }
                "化学" -> {
                    temp2.add(newData[4])
                }
                "生物" -> {
                    temp2.add(newData[5])
                }
                "历史" -> {//新高考默认选择必选科目
                    temp1.add(0, newData[0])
                }
                "物理" -> {//新高考默认选择必选科目
                    temp1.add(0, newData[1])
                }
                else -> println("else")

            }
        }

        tv_subject3.setOnClickListener {
            // At two selections a click may only deselect a highlighted view; selecting a new one
            // shows a toast and returns with nothing changed. Below two the click toggles the
            // view, updating textViewList and temp2 together.
            if (temp2.size == 2) {

                if (textViewList.contains(tv_subject3)) {
                    textViewList.remove(tv_subject3)
                    tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject3.setTextColor(context.resources.getColor(R.color.color_C01444))

                    // Removes the entry equal to newData[2], keeping temp2 in step with
                    // textViewList.
                    temp2.remove(newData[2])
                } else {
                    Toasty.normal(context, "最多选择2个科目").show()
                    return@setOnClickListener
                }
            } else {
                if (textViewList.contains(tv_subject3)) {
                    textViewList.remove(tv_subject3)
                    tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject3.setTextColor(context.resources.getColor(R.color.color_C01444))

                    temp2.remove(newData[2])
                } else {
                    temp2.add(newData[2])
                    textViewList.add(tv_subject3)
                    tv_subject3.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject3.setTextColor(Color.WHITE)

                }
            }
        }


        // Same rules as the tv_subject3 handler, applied to newData[3].
        tv_subject4.setOnClickListener {
            if (temp2.size == 2) {
                if (textViewList.contains(tv_subject4)) {
                    tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject4.setTextColor(context.resources.getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject4)

                    temp2.remove(newData[3])
                } else {
                    Toasty.normal(context, "最多选择2个科目").show()
                    return@setOnClickListener
                }
            } else {
                if (textViewList.contains(tv_subject4)) {
                    tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject4.setTextColor(context.resources.getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject4)

                    temp2.remove(newData[3])
                } else {
                    temp2.add(newData[3])
                    textViewList.add(tv_subject4)
                    tv_subject4.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject4.setTextColor(Color.WHITE)
                }
            }
        }
        // Same rules as the tv_subject3 handler, applied to newData[4].
        tv_subject5.setOnClickListener {
            if (temp2.size == 2) {
                if (textViewList.contains(tv_subject5)) {
                    tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject5.setTextColor(context.resources.getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject5)

                    temp2.remove(newData[4])
                } else {
                    Toasty.normal(context, "最多选择2个科目").show()
                    return@setOnClickListener
                }
            } else {
                if (textViewList.contains(tv_subject5)) {
                    tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject5.setTextColor(context.resources.getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject5)

                    temp2.remove(newData[4])
                } else {
                    temp2.add(newData[4])
                    textViewList.add(tv_subject5)
                    tv_subject5.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject5.setTextColor(Color.WHITE)
                }
            }
        }
        // Same rules as the tv_subject3 handler, applied to newData[5].
        tv_subject6.setOnClickListener {
            if (temp2.size == 2) {
                if (textViewList.contains(tv_subject6)) {
                    tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject6.setTextColor(context.resources.getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject6)

                    temp2.remove(newData[5])
                } else {
                    Toasty.normal(context, "最多选择2个科目").show()
                    return@setOnClickListener
                }
            } else {
                if (textViewList.contains(tv_subject6)) {
                    tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                    tv_subject6.setTextColor(context.resources.getColor(R.color.color_C01444))
                    textViewList.remove(tv_subject6)

                    temp2.remove(newData[5])
                } else {
                    temp2.add(newData[5])
                    textViewList.add(tv_subject6)
                    tv_subject6.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_subject6.setTextColor(Color.WHITE)
                }
            }
        }


        // Full-screen, focusable and outside-touchable with a dimmed background; the builder is
        // also kept in the public popupWindowBuilder field.
        val popupWindowBuilder1 = CommonPopupWindow.PopupWindowBuilder(context)
            .setView(parent)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        popupWindowBuilder = popupWindowBuilder1

        // If the builder yields null, subjectPopWindow stays null and the safe calls to dismiss
        // and show do nothing.
        subjectPopWindow = popupWindowBuilder1.create()?.popupWindow
        // Shows the popup anchored below mRootView, with no offset and gravity 80 (BOTTOM).
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)

    }


    /**
     * Receives the confirmed selection, first-group entries followed by second-group entries; the
     * list passed is the reused choseList field, so its contents change on the next successful
     * confirm.
     */
    interface CallBack {
        fun onBack(list: List<SubjectDetail>)
    }

}
