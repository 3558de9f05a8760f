/*
 * Shows a full-screen popup with a dimmed background for picking one of the first two entries of a
 * Subject2's subjecList. If subjectPopWindow's name matches subjectStr, that entry starts
 * highlighted. Each create() dismisses any earlier window and inflates a fresh layout. It binds
 * names and click handlers to that call's subject, context and callback, builds a new
 * CommonPopupWindow and shows it below the given root view. Tapping a name highlights it, dims the
 * other, appends that entry to choseList, hands the list to the callback and dismisses the window;
 * tapping the close icon or ll_chose only dismisses.
 */
package com.melsario.aismart.views.enroll

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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

/**
 * Two-subject picker. It builds its view again on every create() call.
 */
class EnrollSubServiceType0PopWindow {
    private   lateinit var mSubject: Subject2
    private var popupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
     /**
      * Public, so callers can reach the current window; it is replaced on each create().
      */
     var subjectPopWindow: PopupWindow? = null //PopupWindow
    private var choseList: MutableList<Subject2Detail> = ArrayList()  //选择框

    private  var temp1: MutableList<Subject2Detail> = ArrayList()
    private var textViewList: MutableList<TextView> = ArrayList()


    fun create(subjectStr: String, subject: Subject2, context: Context, mRootView: View, callback: CallBack) {

        mSubject = subject

        temp1.clear()

        choseList.clear()
        textViewList.clear()
        // Dismissing first keeps an earlier window from staying on screen after the field is
        // overwritten.
        subjectPopWindow?.dismiss()
        subjectPopWindow = null
        var view: View? = null
        // The previous window is dropped above, so this branch runs on every call. Names, the
        // preselection, and listeners bind to this call's subject, callback and context.
        if (subjectPopWindow == null) {
            view = View.inflate(context, R.layout.pop_subject_type0_layout, null)
            var iv_close: ImageView? = view?.findViewById(R.id.iv_close)
            // Listeners read subjectPopWindow at click time, so they dismiss the window assigned
            // further down, not the null set above.
            iv_close?.setOnClickListener { subjectPopWindow?.dismiss() }
            var ll_chose: RelativeLayout? = view?.findViewById(R.id.ll_chose)
            ll_chose?.setOnClickListener { subjectPopWindow?.dismiss() }

            var tv_t1: TextView = view.findViewById(R.id.tv_like)
            var tv_t2: TextView = view.findViewById(R.id.tv_wenke)

            // subjecList needs at least two entries, otherwise indexing throws
            // IndexOutOfBoundsException.
            tv_t1?.text = mSubject.subjecList[0].name
            tv_t2?.text = mSubject.subjecList[1].name


            // An empty subjectStr skips preselection. Otherwise each TextView is checked on its
            // own: a subjectStr equal to entry 1's name highlights only tv_t2, and one matching
            // neither name leaves both unhighlighted.
            if (subjectStr != ""){
                if (subjectStr == tv_t1?.text){
                    tv_t1.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_t1.setTextColor(Color.WHITE)
                }
                if (subjectStr == tv_t2?.text){
                    tv_t2.setBackgroundResource(R.drawable.shape_user_primary_select)
                    tv_t2.setTextColor(Color.WHITE)
                }
            }

            tv_t1?.setOnClickListener {
                tv_t1.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_t1.setTextColor(Color.WHITE)
                tv_t2?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_t2?.setTextColor(context.getResources().getColor(R.color.color_C01444))
                temp1.clear()
                temp1.add(0,subject.subjecList[0])
                println("SubjectPopupWindow.CallBack temp1.size:${temp1?.size} : ${temp1}")
                if (temp1.size < 1) {
                    YUtils.show(msg = "请选择科目")
                } else {
                    // choseList is emptied only at the start of create(), so the callback receives
                    // every entry added since then, and it gets the list itself rather than a
                    // copy.
                    choseList.addAll(temp1)
                    callback.onBack(choseList)
                    subjectPopWindow?.dismiss()
                }
            }

            // 设置第二个事件监听器
            tv_t2?.setOnClickListener {
                tv_t2.setBackgroundResource(R.drawable.shape_user_primary_select)
                tv_t2.setTextColor(Color.WHITE)
                tv_t1?.setBackgroundResource(R.drawable.shape_user_primary_unselect)
                tv_t1?.setTextColor(context.getResources().getColor(R.color.color_C01444))
                temp1.clear()
                temp1.add(0,subject.subjecList[1])
                if (temp1.size < 1) {
                    YUtils.show(msg = "请选择科目")
                } else {
                    choseList.addAll(temp1)
                    callback.onBack(choseList)
                    subjectPopWindow?.dismiss()
                }
            }

            // Built after the listeners are attached. Unlike SubjectPopWindow, it dims the
            // background and does not enable outside-touch dismissal.
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) //全屏
                .setAnimationStyle(R.style.pop_animation)
            // The built window is kept until the next create() call replaces it.
            subjectPopWindow = popupWindowBuilder?.create()?.popupWindow

        } else {
            // Not reached: the window is dropped at the start of every call.
            popupWindowBuilder?.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) //全屏
            popupWindowBuilder?.create()
        }
        // Anchored to mRootView with zero offsets and Gravity.BOTTOM.
        subjectPopWindow?.showAsDropDown(mRootView, 0, 0, Gravity.BOTTOM)
    }


    interface CallBack {  fun onBack(list: List<Subject2Detail>) }
}
