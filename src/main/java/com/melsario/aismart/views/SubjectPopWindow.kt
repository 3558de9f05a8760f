/*
 * Shows a full-screen popup offering the first two entries of a Subject2's subjecList and reports
 * the tapped one through CallBack. create() must run before show(). On the first call it stores
 * the context, anchor view and subject, inflates the layout and builds the CommonPopupWindow.
 * Later calls reuse that view and window but rebind the two names and the click listeners. A tap
 * highlights the chosen TextView, dims the other, puts that single entry into choseList, passes it
 * to the callback and dismisses the window; show() drops the window down from the stored root
 * view.
 */
package com.melsario.aismart.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.Subject2Detail
import com.yechaoa.yutilskt.YUtils
import com.yechaoa.yutilskt.show

// 两个科目中选一个的弹窗
class SubjectPopWindow {

    /*
        全局
     */
    private var mContext: Context? = null
    /**
     * Inflated on the first create() and reused afterwards; reading it before any create() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var   popLayout1:View
    private lateinit var mSubject: Subject2  //选项
    private var mRootView: View? = null
    private var mCallBack: CallBack? = null //回传参数

    private var popupWindowBuilder: CommonPopupWindow? = null
    private var subjectPopWindow: PopupWindow? = null //PopupWindow
    private var choseList: MutableList<Subject2Detail> = ArrayList()  //选择框

    private var temp1: MutableList<Subject2Detail> = ArrayList()
    private var textViewList: MutableList<TextView> = ArrayList()

    fun show() {
        // The popup shown is whatever create() stored in subjectPopWindow; this branch does not
        // assign it, so without an earlier create() the safe call below shows nothing.
        if (popupWindowBuilder == null) popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(mContext)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, Gravity.BOTTOM)
    }

    fun create(subject: Subject2, context: Context, rootView: View, callback: CallBack) {
        temp1.clear()
        choseList.clear()
        textViewList.clear()
        mContext = context
        mSubject = subject
        mRootView = rootView //rootView
        var view: View? = null
        // Only the first call builds the window; later calls keep the first layout and window, and
        // the listeners set below replace the old ones, so clicks use the newest subject and
        // callback.
        if (subjectPopWindow == null) {
            view = View.inflate(context, R.layout.pop_subject_type0_layout, null)
              popLayout1 = view as View
              popupWindowBuilder = mContext?.let {
                CommonPopupWindow.PopupWindowBuilder(it)
                     .setView(popLayout1)
                    .setFocusable(true)
                     .setOutsideTouchable(true)
                     .enableOutsideTouchableDissmiss(true)
                     .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.pop_animation)
                    .create()
           }
        }
        subjectPopWindow = popupWindowBuilder?.popupWindow
        val iv_close: ImageView? = popLayout1.findViewById(R.id.iv_close)
        iv_close?.setOnClickListener { subjectPopWindow?.dismiss() }


        val tv_t1: TextView? = popLayout1.findViewById(R.id.tv_like)
        val tv_t2: TextView? = popLayout1.findViewById(R.id.tv_wenke)

        // subjecList needs at least two entries; with fewer, indexing throws
        // IndexOutOfBoundsException.
        tv_t1?.text = mSubject.subjecList[0].name
        tv_t2?.text = mSubject.subjecList[1].name

        tv_t1?.setOnClickListener {
            tv_t1?.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_t1?.setTextColor(Color.WHITE)
            tv_t2?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_t2?.setTextColor(mContext!!.getResources().getColor(R.color.color_C01444))
            temp1.clear()
            // temp1 was just cleared, so inserting at index 0 leaves it holding exactly this
            // entry.
            temp1.add(0,subject.subjecList[0])
            println("SubjectPopupWindow.CallBack temp1.size:${temp1?.size} : ${temp1}")
            if (temp1.size < 1) {
                YUtils.show(msg = "请选择科目")
            } else {
                // choseList is cleared before each add, so it holds only the current choice.
                choseList.clear()
                choseList.addAll(temp1)
                // The callback receives choseList itself, not a copy; the next create() or tap
                // clears that same list.
                callback.onBack(choseList)
                subjectPopWindow?.dismiss()
            }
        }

        // 设置第二个事件监听器
        tv_t2?.setOnClickListener {
            tv_t2?.setBackgroundResource(R.drawable.shape_user_primary_select)
            tv_t2?.setTextColor(Color.WHITE)
            tv_t1?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
            tv_t1?.setTextColor(mContext!!.getResources().getColor(R.color.color_C01444))
            temp1.clear()
            temp1.add(0,subject.subjecList[1])
            if (temp1.size < 1) {
                YUtils.show(msg = "请选择科目")
            } else {
                choseList.clear()
                choseList.addAll(temp1)
                callback.onBack(choseList)
                subjectPopWindow?.dismiss()
            }
        }

    }

     interface CallBack {  fun onBack(list: List<Subject2Detail>) }

}
