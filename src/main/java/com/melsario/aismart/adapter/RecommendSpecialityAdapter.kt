/*
 * Shows a plain list of strings, one per row, in striped rows. The stripe order is the reverse of
 * RankListAdapter.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R

class RecommendSpecialityAdapter():
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_recommed_speciality) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Even positions, starting with the first row, get the tinted colour and odd positions
        // white. Both branches set a colour so recycled holders are repainted.
        if (holder.adapterPosition % 2 == 0) {
            holder.setBackgroundColor(R.id.ll_root, context.resources.getColor(R.color.color_FCF3F5))
        } else {
            holder.setBackgroundColor(R.id.ll_root, Color.WHITE)
        }
        holder.setText(R.id.tv_firstDisciplineName, item)
    }
}
