/*
 * Binds customer batches in a popup list. Each row shows the name, the batch-line score, a
 * recommend badge, and a selected or unselected style driven by the item's check field.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CustomerBatch

class PopBatchAdapter :
    BaseQuickAdapter<CustomerBatch, BaseViewHolder>(R.layout.pop_item_batch) {

    override fun convert(holder: BaseViewHolder, item: CustomerBatch) {
        // A null name shows as "--".
        holder.setText(R.id.tv_name, item.name ?: "--")
        // A null or empty score keeps the label but shows "--" in place of the number.
        if (item.score != null && item.score!!.isNotEmpty()) {
            holder.setText(R.id.tv_score, "批次线${item.score}分")
        } else {
            holder.setText(R.id.tv_score, "批次线--分")
        }
        // The badge shows only when recommend is exactly "1". Calling equals on the literal also
        // handles a null recommend.
        if ("1".equals(item.recommend)) {
            holder.getView<TextView>(R.id.tv_recommend).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tv_recommend).visibility = View.GONE
        }
        // Only a check of 1 counts as selected. Both branches set the background and every text
        // colour, because holders are reused.
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.ll_root, R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name, Color.WHITE)
            holder.setTextColor(R.id.tv_score, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.ll_root, R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name, this.context.resources.getColor(R.color.color_C01444))
            holder.setTextColor(R.id.tv_score, this.context.resources.getColor(R.color.color_747474))
        }
    }

}
