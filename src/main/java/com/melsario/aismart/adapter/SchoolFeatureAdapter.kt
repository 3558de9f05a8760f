/*
 * Renders each school feature as a chip styled by its check flag: 1 means selected, with a filled
 * background and white text. Any other value gets the unselected background with color_C01444
 * text.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchoolFeature

class SchoolFeatureAdapter() : BaseQuickAdapter<SchoolFeature, BaseViewHolder>(R.layout.item_type_big) {
    override fun convert(holder: BaseViewHolder, item: SchoolFeature) {
        holder.setText(R.id.tv_name,item.name)
        // Both branches set the full style because recycled holders keep their prior styling.
        if(item.check==1){
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name,Color.WHITE)
        }else{
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name,context.resources.getColor(R.color.color_C01444))
        }
    }
}
