/*
 * Shows a full-screen popup listing customer batches in a two-column grid and lets the user pick
 * one. On confirm it sends the pick to the server through updateCustomerBatch, then reports "1" to
 * the caller; closing reports "". The view, the adapter wiring and all listeners are built only on
 * the first create call, so later calls just show the same window again, and the listeners keep
 * the list, callback and context of that first call. Selection state lives in each CustomerBatch's
 * check flag (1 means picked) together with selectBatchName: the item listener and the
 * pre-selection loop write them, and the confirm button reads them.
 */
package com.melsario.aismart.views

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsario.aismart.R
import com.melsario.aismart.adapter.PopBatchAdapter
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Popup for choosing the student's batch.
 */
class ScoreBatchPopupWindow {
    interface CallBack {
        fun onBack(value: String)
    }

    private var popupWindowBuilder: CommonPopupWindow? = null
    private var subjectPopWindow: PopupWindow? = null

    private var selectBatchName = ""
    private var mCallBack: CallBack? = null

    /**
     * Created on first use; one adapter instance serves every showing, since the view is built
     * only once.
     */
    private val mSubjectAdapter: PopBatchAdapter by lazy {
        PopBatchAdapter()
    }

    fun create(
        studentBatch: String,
        list: List<CustomerBatch>,
        context: Context,
        rl_gaokaoshengfen: View,
        callback: CallBack
    ) {
        if (subjectPopWindow == null) {
            val pop_rootview0 = View.inflate(context, R.layout.pop_store_batch, null)
            pop_rootview0.findViewById<ImageView>(R.id.iv_pop_object_close)?.setOnClickListener {
                subjectPopWindow?.dismiss()
                callback.onBack("")
            }
            // The ll_chose area behaves the same as the close icon: it dismisses and reports an
            // empty value.
            pop_rootview0.findViewById<RelativeLayout>(com.melsario.aismart.R.id.ll_chose)?.setOnClickListener {
                subjectPopWindow?.dismiss()
                callback.onBack("")
            }
            // The confirm button starts dimmed until a batch is either tapped or pre-selected from
            // studentBatch.
            pop_rootview0.findViewById<Button>(R.id.bt_batch_ok)?.apply {
                alpha = 0.5f
                this.isClickable = false
            }


            pop_rootview0.findViewById<Button>(R.id.bt_batch_ok)?.setOnClickListener {
                // Counts entries with check == 1; with no batch picked the tap does nothing, so no
                // request goes out without a selection.
                var count = 0
                list.forEach {
                    if (it.check == 1) count++
                }
                // nothing is saved until a batch has been picked
                if (count == 0) return@setOnClickListener

                // The response is unpacked but not read; the popup closes and reports "1" on any
                // emitted response, and on an error the popup stays open.
                RetrofitService.apiService.updateCustomerBatch(selectBatchName)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ rsp ->
                        val (_, _, data) = rsp

                        subjectPopWindow?.dismiss()
                        callback.onBack("1")

                    }, { e ->
                        e.printStackTrace()
                    })

            }


            // Single selection: every flag is cleared before the tapped entry is set, so at most
            // one batch has check == 1 after a tap, and the full redraw shows the new state.
            mSubjectAdapter.setOnItemClickListener { adapter, view, position ->
                list.forEach {
                    it.check = 0
                }
                list[position].check = 1
                selectBatchName = list[position].name

                mSubjectAdapter.notifyDataSetChanged()

                pop_rootview0.findViewById<Button>(R.id.bt_batch_ok)?.apply {
                    this.alpha = 1f
                    this.isClickable = true
                }
            }

            pop_rootview0.findViewById<RecyclerView>(R.id.recycler_batch)?.layoutManager =
                GridLayoutManager(
                    context, 2
                )
            pop_rootview0.findViewById<RecyclerView>(R.id.recycler_batch)?.adapter =
                mSubjectAdapter

            // list height in dp, capped at 500
            val originalHeight = (list.size / 2f + 1f) * 85
            val recyclerView = pop_rootview0.findViewById<RecyclerView>(R.id.recycler_batch)!!
            val layoutParams = recyclerView.layoutParams
            // Each entry adds half a row of 85 dp, plus one spare row. For example, 5 batches give
            // (2.5 + 1) × 85 = 297.5 dp, while 10 batches give 510 dp, which the cap cuts to 500
            // before DipPxUtil.dip2px turns it into the height.
            layoutParams.height = DipPxUtil.dip2px(
                context,
                if (originalHeight > 500f) 500f else originalHeight
            )
            recyclerView.layoutParams = layoutParams

            // Pre-selects the entry whose name equals studentBatch and enables the confirm button;
            // if no name matches, the button stays dimmed and selectBatchName keeps its earlier
            // value.
            list.forEach {

                if (studentBatch == it.name) {
                    it.check = 1
                    selectBatchName = it.name
                    pop_rootview0.findViewById<Button>(R.id.bt_batch_ok)?.apply {
                        alpha = 1f
                        this.isClickable = true
                    }

                }


            }
            // The flags are set before setList so the adapter draws the pre-selection on its first
            // layout.
            mSubjectAdapter.setList(list)


            // The popup takes focus, closes on an outside touch and dims the background.
            popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(context).setView(
                pop_rootview0
            ).setFocusable(true).setOutsideTouchable(true).enableBackgroundDark(true)
                .size(-1, -1).setAnimationStyle(R.style.pop_animation).create()
            subjectPopWindow = popupWindowBuilder?.popupWindow
        }
        // Runs on every call, reusing the window built on the first call.
        subjectPopWindow?.showAsDropDown(rl_gaokaoshengfen, 0, 0, 80)
    }

}
