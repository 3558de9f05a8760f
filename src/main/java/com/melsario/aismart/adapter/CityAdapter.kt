/*
 * Shows ProvinceDetail regions as selectable chips, with load-more support from LoadMoreModule. A
 * region whose check equals 1 gets the selected background and white text; any other value gets
 * the unselected background and accent text.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ProvinceDetail

class CityAdapter:    BaseQuickAdapter<ProvinceDetail, BaseViewHolder>(R.layout.item_city,null),LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: ProvinceDetail) {
        holder.setText(R.id.tv_name,item!!.regionName)
        // Selection is read from the item on each bind, so a changed check value shows only after
        // the row is bound again.
        if(item!!.check == 1){
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_select)
            holder.setTextColor(R.id.tv_name,Color.WHITE)

        }else{
            holder.setBackgroundResource(R.id.tv_name,R.drawable.shape_user_primary_unselect)
            holder.setTextColor(R.id.tv_name,context!!.resources.getColor(R.color.color_C01444))
        }

    }

}
