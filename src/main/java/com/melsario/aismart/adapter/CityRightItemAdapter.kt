/*
 * Binds one row per city with its name and a checked or unchecked icon taken from the item's check
 * flag. It also holds a tempList and a CityRightAdapter reference that can be set from outside.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ProvinceDetail

class CityRightItemAdapter : BaseQuickAdapter<ProvinceDetail, BaseViewHolder>(R.layout.item_city_right_item) {

    var tempList:List<ProvinceDetail>? = ArrayList()
    var rootAdapter : CityRightAdapter? = null

    /**
     * This only swaps the tempList reference. The rows shown come from the adapter's own data, so
     * nothing is redrawn.
     */
    fun setData( list:List<ProvinceDetail>?){
        tempList = list
    }

    override fun convert(holder: BaseViewHolder, item: ProvinceDetail) {
        holder.setText(R.id.tv_city_name, item.regionName)
        if(item.check == 1){
            holder.setImageResource(com.melsario.aismart.R.id.iv_checkbox,R.drawable.icon_checked)
        }else{
            holder.setImageResource(com.melsario.aismart.R.id.iv_checkbox,R.drawable.icon_uncheck)
        }
    }
}
