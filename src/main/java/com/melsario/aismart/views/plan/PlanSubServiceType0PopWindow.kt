/*
 * Shows a popup offering the first two entries of a Subject2's subjecList as two tappable labels,
 * and reports the tapped entry through CallBack. create stores the subject and callback in fields,
 * clears the working lists, builds the view and window on the first call only, and then shows the
 * window. Tapping a label marks it selected and the other unselected, copies that entry into temp1
 * and then choseList, passes choseList to onBack and dismisses. The close icon and the ll_chose
 * container only dismiss, without calling back.
 */
package com.melsario.aismart.views.plan

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.Subject2Detail
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.YUtils
import com.yechaoa.yutilskt.show

class PlanSubServiceType0PopWindow {
    /**
     * List handed to onBack; it is emptied at the start of every create, so each showing starts
     * from nothing.
     */
    private val choseList: MutableList<Subject2Detail> = mutableListOf()
    /**
     * Holds the single entry picked by the latest tap before it is copied into choseList.
     */
    private val temp1: MutableList<Subject2Detail> = mutableListOf()
    private var subjectPopWindow: PopupWindow? = null
    private val textViewList: MutableList<TextView> = mutableListOf()
    private var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Assigned first thing in create, before any listener can fire; the click listeners read this
     * field at tap time, so the entry they return comes from the subject of the most recent create
     * call.
     */
    private lateinit var mSubject: Subject2
    private var mCallBack: CallBack? = null

    interface CallBack {
        fun onBack(list: List<Subject2Detail>)
    }

    /**
     * subjectStr is matched against the two label texts to decide which label starts highlighted.
     */
    fun create(subjectStr: String, subject: Subject2, context: Context, mRootView: View, callback: CallBack) {
        mSubject = subject
        mCallBack = callback
        temp1.clear()
        choseList.clear()
        textViewList.clear()
        // Views are inflated only on the first call. Later calls reuse the first view, so the
        // highlight still reflects the first subject passed in.
        if (subjectPopWindow == null) {
            val view = View.inflate(context, R.layout.pop_subject_type0_layout, null)

            view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }
            view?.findViewById<RelativeLayout>(R.id.ll_chose)?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }
            val textView_Like = view.findViewById<TextView>(R.id.tv_like)
            val textView_wenke = view.findViewById<TextView>(R.id.tv_wenke)
            // subjecList must hold at least two entries, or these index reads throw
            // IndexOutOfBoundsException.
            textView_Like.text = mSubject.subjecList[0].name
            textView_wenke.text = mSubject.subjecList[1].name

            // 高亮已选中的科目
            if (subjectStr != "") {
                if (subjectStr == textView_Like.text) {
                    textView_Like.setBackgroundResource(R.drawable.shape_user_primary_select)
                    textView_Like.setTextColor(Color.WHITE)
                }
                if (subjectStr == textView_wenke.text) {
                    textView_wenke.setBackgroundResource(R.drawable.shape_user_primary_select)
                    textView_wenke.setTextColor(Color.WHITE)
                }
            }
            // Tapping a label gives it the select drawable and white text and gives the other
            // label the unselect drawable and color_C01444, so only one label looks selected.
            textView_Like.setOnClickListener {
                textView_Like.setBackgroundResource(R.drawable.shape_user_primary_select)
                textView_Like.setTextColor(Color.WHITE)
                textView_wenke.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                textView_wenke.setTextColor(context.resources.getColor(R.color.color_C01444))

                // Because choseList was emptied in create, a tap on tv_like right after showing
                // passes a one-element list holding subjecList[0] to onBack.
                temp1.clear()
                temp1.add(0, mSubject.subjecList[0])
                println("SubjectPopupWindow.CallBack temp1.size:${temp1.size} : $temp1")
                if (temp1.size < 1) {
                    YUtils.show("请选择科目")
                } else {
                    choseList.addAll(temp1)
                    mCallBack?.onBack(choseList)
                    subjectPopWindow?.dismiss()
                }
            }
            // Mirror of the tv_like handler, returning subjecList[1] instead.
            textView_wenke.setOnClickListener {
                textView_wenke.setBackgroundResource(R.drawable.shape_user_primary_select)
                textView_wenke.setTextColor(Color.WHITE)
                textView_Like.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                textView_Like.setTextColor(context.resources.getColor(R.color.color_C01444))

                temp1.clear()
                temp1.add(0, mSubject.subjecList[1])
                if (temp1.size < 1) {
                    YUtils.show("请选择科目")
                } else {
                    choseList.addAll(temp1)
                    mCallBack?.onBack(choseList)
                    subjectPopWindow?.dismiss()
                }
            }
            // The builder is kept so later calls can reuse it; the window it creates is stored in
            // subjectPopWindow, which every dismiss call and the final show go through.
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
            // On later calls the stored builder's size is set again and create is called, but
            // subjectPopWindow still holds the window captured on the first call, and that window
            // is the one shown.
            popupWindowBuilder?.let {
                it.size(-1, -1)
                it.create()
            }
        }

        // The popup anchors below mRootView with gravity 80 (Gravity.BOTTOM).
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, 80)
    }

}
