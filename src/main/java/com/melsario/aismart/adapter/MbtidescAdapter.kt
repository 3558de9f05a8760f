/*
 * Lists plain text lines as numbered rows with alternating backgrounds: even positions are tinted
 * and odd ones white.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R

class MbtidescAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mbtidesc) {

    override fun convert(holder: BaseViewHolder, item: String) {
        if (holder.adapterPosition % 2 == 0) {
            holder.setBackgroundColor(
                R.id.ll_root,
                context.resources.getColor(R.color.color_FCF3F5)
            )
        } else {
            holder.setBackgroundColor(R.id.ll_root, Color.WHITE)
        }

        // The number is "0" plus the one-based position, so position 0 shows "01" and position 9
        // shows "010".
        holder.setText(com.melsario.aismart.R.id.tv_index, "0" + (holder.adapterPosition + 1))
        holder.setText(R.id.tv_assessmentResult, item)
    }

}
