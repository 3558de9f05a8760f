/*
 * Fills rows of a schedule table with a date, a time range and a subject, and hides the divider
 * under the last row. When a field holds the heading word (时间 or 科目), that word is shown as is, so
 * a row carrying the heading words renders like a heading.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.FirstNodeX

class HomeTimer1Adapter : BaseQuickAdapter<FirstNodeX, BaseViewHolder>(R.layout.item_timer) {


    override fun convert(holder: BaseViewHolder, item: FirstNodeX) {

        // When isNeedShow is false, the date cell is blanked even if a date exists.
        if (item.isNeedShow) {
            holder.setText(R.id.tv_date, item.date ?: "敬请期待")
        } else {
            holder.setText(R.id.tv_date, "")
        }

        if (item.timeStart == "时间") {
            holder.setText(R.id.tv_timer, "时间")
        } else if (item.timeStart.isNullOrEmpty()) {
            holder.setText(R.id.tv_timer, "敬请期待")
        } else {
            // timeStart cannot be empty here, so only the end falls back. For example, start 9:00
            // with a null end shows "9:00---".
            holder.setText(R.id.tv_timer, "${item.timeStart ?: "--"}-${item.timeEnd ?: "--"}")
        }

        if (item.subjectType == "科目") {
            holder.setText(com.melsario.aismart.R.id.tv_subject, "科目")
        } else {
            holder.setText(com.melsario.aismart.R.id.tv_subject, item.subjectType)
        }
        // INVISIBLE rather than GONE keeps the last row the same height as the others.
        if (holder.adapterPosition + 1 == data.size) {
            holder.getView<LinearLayout>(R.id.ll_bottom_line).visibility = View.INVISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_bottom_line).visibility = View.VISIBLE
        }
    }
}
