/*
 * Shows each year as a selectable chip. A check equal to 1 gives the selected shape and white
 * text; anything else gives the unselected shape and the accent colour.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Year

class RadarProvinceAdapter : BaseQuickAdapter<Year, BaseViewHolder>(R.layout.item_batch) {

    override fun convert(holder: BaseViewHolder, item: Year) {

        holder.setText(R.id.tv_name, item.year)
        //选择变化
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
