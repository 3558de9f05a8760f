/*
 * Draws each Subject2Detail as a selectable text button showing its name. check == 1 gives the
 * select background with white text; any other value gives the unselect background with
 * color_C01444 text.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Subject2Detail

class Subject2Adapter : BaseQuickAdapter<Subject2Detail, BaseViewHolder>(R.layout.item_select_button) {

    override fun convert(holder: BaseViewHolder, item: Subject2Detail) {
        holder.setText(R.id.tv_name, item.name)
        // Both branches set the background and text color, so recycled rows never keep the other
        // style. The adapter never changes check itself, so a new value appears only after the row
        // is rebound.
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_select)
                holder.setTextColor(R.id.tv_name, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.color_C01444))
        }

    }
}
