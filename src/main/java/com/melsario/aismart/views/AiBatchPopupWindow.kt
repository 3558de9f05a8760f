/*
 * Shows a full-screen popup grid where the user picks one customer batch and confirms it through a
 * callback. On its first call, create inflates the layout and wires the close, confirm and
 * item-click handlers, then shows the window below the anchor view. The handlers keep two pieces
 * of selection state in step: each item's check flag and selectBatchName. The passed list is
 * changed in place, so the caller's objects carry the check flags afterward.
 */
package com.melsario.aismart.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsario.aismart.R
import com.melsario.aismart.adapter.PopBatchAdapter
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.utils.DipPxUtil

class AiBatchPopupWindow {
    private val mSubjectAdapter: PopBatchAdapter by lazy {
        PopBatchAdapter()
    }

    private var popupWindowBuilder: CommonPopupWindow? = null
    private var subjectPopWindow: PopupWindow? = null

    /**
     * This name is passed to CallBack.onBack on confirm. It is set from currentBatch when that
     * matches an item, then from each tapped item.
     */
    private var selectBatchName: String = ""

    @SuppressLint("CutPasteId")
    fun create(currentBatch: String, list: List<CustomerBatch>, context: Context,rlGaokaoshengfen:View,callBack: CallBack) {
        // Only the first call builds the window. Later calls skip straight to showing it, so their
        // currentBatch, list and callBack are not used.
        if (subjectPopWindow == null) {
            val inflate: View? = View.inflate(context, R.layout.pop_store_batch, null)
            inflate?.findViewById<ImageView>(R.id.iv_pop_object_close)?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }
            inflate?.findViewById<RelativeLayout>(com.melsario.aismart.R.id.ll_chose)?.setOnClickListener {
                subjectPopWindow?.dismiss()
            }

            // Marks the item whose name equals currentBatch as preselected; other items keep
            // whatever check value they already had.
            for (item in list) {
                if (item.name.equals(currentBatch)) {
                    item.check = 1
                    selectBatchName = item.name
                }
            }

            inflate?.findViewById<Button>(R.id.bt_batch_ok)?.setOnClickListener {
                var count=0
                for (item in list) {
                    if (item.check==1) {
                        count+=1
                    }
                }
                // With no checked item the tap is ignored and the popup stays open.
                if (count==0){
                    return@setOnClickListener
                }
                subjectPopWindow?.dismiss()
                callBack.onBack(selectBatchName)
            }

            // Enforces single selection: every flag is cleared before the tapped position is set,
            // then the whole grid redraws.
            mSubjectAdapter.setOnItemClickListener { adapter, view, position ->
                for (item in list) {
                    item.check = 0
                }
                list[position].check = 1

                selectBatchName = list[position].name
                mSubjectAdapter.notifyDataSetChanged()
            }
            inflate?.findViewById<RecyclerView>(R.id.recycler_batch)?.layoutManager = GridLayoutManager(context, 2)
            inflate?.findViewById<RecyclerView>(R.id.recycler_batch)?.adapter = mSubjectAdapter
            mSubjectAdapter.setList(list)

            //设置高度
            val recyclerBatch = inflate?.findViewById<RecyclerView>(R.id.recycler_batch)!!
            val layoutParams = recyclerBatch.layoutParams
            // Height in dp is the row count plus one row, at 85 per row. For example, 5 items give
            // (2.5 + 1) * 85 = 297.5, and 12 items give 595, which is capped to 500.
            var height = ((list.size / 2.0f) + 1) * 85
            if (height > 500) {
                height = 500F
            }
            layoutParams.height =
                DipPxUtil.dip2px(context, height)
            recyclerBatch.layoutParams = layoutParams
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context)
                .setView(inflate)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
                .create()
            subjectPopWindow = popupWindowBuilder?.popupWindow

        }

        // Prevents showing the same window a second time when create is called while it is already
        // open.
        if (subjectPopWindow?.isShowing == true) return
        subjectPopWindow?.showAsDropDown(rlGaokaoshengfen, 0, 0, 80)
    }


    interface CallBack {
        fun onBack(value: String)
    }
}
