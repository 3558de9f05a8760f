/*
 * Binds profession-rank rows into a striped table. Each row shows a 1-based index, then province
 * name, university name and school nature in their columns.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.RankBaseProfessionRank

class RankListAdapter : BaseQuickAdapter<RankBaseProfessionRank, BaseViewHolder>(R.layout.item_rank_list) {
    override fun convert(holder: BaseViewHolder, item: RankBaseProfessionRank) {
        // Both branches set a colour so a recycled holder never keeps its old stripe. Position 0
        // is white, 1 is tinted, 2 is white, and so on.
        if (holder.adapterPosition % 2 == 0) {
            holder.setBackgroundColor(R.id.ll_root, Color.WHITE)
        } else {
            holder.setBackgroundColor(
                R.id.ll_root,
                context.resources.getColor(R.color.color_FCF3F5)
            )
        }
        // The index comes from layoutPosition plus one, while the stripe uses adapterPosition.
        // Both are zero-based, so the first row reads "1".
        holder.setText(R.id.tv_index, "${holder.layoutPosition + 1}")
        holder.setText(R.id.tv_code, item.provinceName)
        holder.setText(R.id.tv_firstDisciplineName, item.universityName)
        holder.setText(R.id.tv_assessmentResult, item.schoolNature)
    }
}
