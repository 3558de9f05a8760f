/*
 * Shows Year entries as selectable chips, with the selected or unselected background and text
 * colour picked from each item's check value.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Year

class BatchAdapter:    BaseQuickAdapter<Year, BaseViewHolder>(R.layout.item_batch,null){


    override fun convert(holder: BaseViewHolder, item: Year) {
        holder.setText(R.id.tv_name,item!!.year)
        // Only 1 counts as selected; 0 or any other value gets the unselected style with accent
        // text.
        if(item.check == 1){
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name,Color.WHITE)
        }else{
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name,context!!.resources.getColor(R.color.color_C01444))

        }

    }


}
