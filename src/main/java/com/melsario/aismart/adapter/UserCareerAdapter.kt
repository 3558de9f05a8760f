/*
 * Fills item_user_caree rows with a UserCareer's name and subject, and stripes the rows by
 * position.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.UserCareer

class UserCareerAdapter : BaseQuickAdapter<UserCareer, BaseViewHolder>(R.layout.item_user_caree) {

    override fun convert(holder: BaseViewHolder, item: UserCareer) {
        // Even positions get white and odd ones get color_FCF3F5, so positions 0 and 2 are white
        // while 1 and 3 are tinted. Both branches set a color, so recycled rows take the right
        // stripe.
        if (holder.adapterPosition % 2 == 0) {
            holder.setBackgroundColor(R.id.ll_root, Color.WHITE)
        } else {
            holder.setBackgroundColor(
                R.id.ll_root,
                context.resources.getColor(R.color.color_FCF3F5)
            )
        }
        holder.setText(R.id.tv_firstDisciplineName, item.name)
        holder.setText(R.id.tv_assessmentResult, item.subject)

    }
}
