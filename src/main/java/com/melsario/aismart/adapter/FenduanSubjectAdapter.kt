/*
 * Binds each FenduanSubject to a selectable chip in the item_batch layout, showing its name. When
 * check is 1 the chip gets the selected background and white text; any other value gets the
 * unselected background and C01444 colored text.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.FenduanSubject

class FenduanSubjectAdapter : BaseQuickAdapter<FenduanSubject, BaseViewHolder>(R.layout.item_batch) {

    override fun convert(holder: BaseViewHolder, item: FenduanSubject) {
        holder.setText(R.id.tv_name, item.name)
        // Selection is read from the item on each bind, so the host must change check and refresh
        // the list for the highlight to move.
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.color_C01444))
        }
    }


}
