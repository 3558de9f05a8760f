/*
 * Shows provinces as selectable buttons labelled with the region name.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Province2

class ProvinceAdapter :
    BaseQuickAdapter<Province2, BaseViewHolder>(R.layout.item_select_button) {
    override fun convert(holder: BaseViewHolder, item: Province2) {
        holder.setText(R.id.tv_name, item.regionName)
        // A check of 1 gives the selected drawable and white text. Any other value restores the
        // unselected drawable and tinted text, which reused holders need.
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.tv_name, R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name, this.context.resources.getColor(R.color.color_C01444))
        }
    }
}
