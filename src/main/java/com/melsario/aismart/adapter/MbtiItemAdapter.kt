/*
 * Shows report describe items as type/value rows whose backgrounds alternate by position.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ReportDescribeItem

class MbtiItemAdapter :
    BaseQuickAdapter<ReportDescribeItem, BaseViewHolder>(R.layout.item_mbti_1) {

    override fun convert(holder: BaseViewHolder, item: ReportDescribeItem) {
        // Even positions (0, 2, ...) are white and odd ones use the tinted colour, the reverse of
        // the striping in MbtidescAdapter.
        if (holder.adapterPosition % 2 == 0) {
            holder.setBackgroundColor(R.id.ll_root, Color.WHITE)
        } else {
            holder.setBackgroundColor(
                R.id.ll_root,
                context.resources.getColor(R.color.color_FCF3F5)
            )
        }

        holder.setText(R.id.tv_firstDisciplineName, item.type)
        holder.setText(R.id.tv_assessmentResult, item.value)
    }

}
