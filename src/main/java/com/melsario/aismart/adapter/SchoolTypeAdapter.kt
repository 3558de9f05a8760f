/*
 * Renders school types as selectable chips with load-more support from LoadMoreModule. A check
 * value of exactly 1 gives a filled background and white text; any other value shows the
 * unselected style.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchoolType

class SchoolTypeAdapter() : BaseQuickAdapter<SchoolType, BaseViewHolder>(R.layout.item_type_big) ,LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SchoolType) {
        holder.setText(R.id.tv_name,item.name)
        // Both branches restyle the chip so a recycled row drops the state of its previous item.
        if(item.check==1){
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name,Color.WHITE)
        }else{
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name,context.resources.getColor(R.color.color_C01444))
        }
    }
}
