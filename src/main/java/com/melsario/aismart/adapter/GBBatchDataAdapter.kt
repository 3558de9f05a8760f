/*
 * Binds each BoardBatchLineVo to an item_gaobao_batch_data row, showing the batch name with one or
 * two pairs of enrollment number and last rate. The second pair appears only when lastRate2 has
 * text, and null fields show as "--".
 */
package com.melsario.aismart.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BoardBatchLineVo

class GBBatchDataAdapter : BaseQuickAdapter<BoardBatchLineVo, BaseViewHolder>(R.layout.item_gaobao_batch_data) {
    var hideTable = false
    override fun convert(holder: BaseViewHolder, item: BoardBatchLineVo) {
        //批次
        holder.setText(R.id.tv_batch_num, item.batch ?: "--")
        // The "--" fallback is applied before toString, so a null enrollmentNumber shows "--"
        // instead of "null".
        holder.setText(com.melsario.aismart.R.id.tv_batch_wuli, (item.enrollmentNumber ?: "--").toString())
        holder.setText(R.id.tv_batch_wuli_year, item.lastRate ?: "--")
        // TextUtils.isEmpty treats null and "" alike, so both hide the second pair together.
        if (TextUtils.isEmpty(item.lastRate2)) {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_batch_lishi).visibility = View.GONE
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_batch_lishi_year).visibility = View.GONE
        } else {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_batch_lishi).visibility = View.VISIBLE
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_batch_lishi_year).visibility = View.VISIBLE
        }
        // Text is set even while hidden, so the views are already filled if a later bind shows
        // them.
        holder.setText(com.melsario.aismart.R.id.tv_batch_lishi, (item.enrollmentNumber2 ?: "--").toString())
        holder.setText(com.melsario.aismart.R.id.tv_batch_lishi_year, item.lastRate2 ?: "--")
    }
}
