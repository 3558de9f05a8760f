/*
 * Shows each Year as a selectable button in item_select_button, styled as selected or unselected
 * according to its check flag.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Year

class YearAdapter : BaseQuickAdapter<Year, BaseViewHolder>(R.layout.item_select_button) {

    override fun convert(holder: BaseViewHolder, item: Year) {
        holder.setText(R.id.tv_name, item.year)
        // Only check == 1 is selected, and any other value gets the unselected style. Both
        // branches reset the background and the text color, so recycled buttons never keep an
        // earlier item's state.
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_unselect)
            holder.setTextColor(
                R.id.tv_name,
                context.resources.getColor(R.color.color_C01444)
            )
        }
    }
}
