/*
 * Shows province names in a side list and highlights the chosen one. convert colours each row by
 * its check flag. setChoose rewrites those flags on the list given to setMyData and then redraws
 * every row.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ProvinceDetail

class ProvniceLeftNavAdapter : BaseQuickAdapter<ProvinceDetail, BaseViewHolder>(R.layout.item_left_recycleview) {
    /**
     * Held apart from the adapter's own data. setChoose needs it to be set first, or the !!
     * throws.
     */
    var mDatas: List<ProvinceDetail>? = null

    fun setMyData(data: List<ProvinceDetail>) {
        this.mDatas = data
    }

    override fun convert(holder: BaseViewHolder, item: ProvinceDetail) {
        //设置省份名称等
        if(item.check ==1){//选中
            holder.setTextColor(R.id.item_title, context.resources.getColor(R.color.black))
            holder.setBackgroundColor(R.id.item_title,context.resources.getColor(R.color.white))
        }else{//未选中
            holder.setTextColor(R.id.item_title, context.resources.getColor(R.color.color_747474))
            holder.setBackgroundColor(R.id.item_title,context.resources.getColor(R.color.color_FEF8FA))
        }
        holder.setText(R.id.item_title, item.regionName)
    }
    // 只选中指定位置的项
    fun setChoose(position: Int) {
        for (i in mDatas!!) {
            i.check = 0
        }
        // position must be a valid index into mDatas. The highlight only shows if these objects
        // are the ones the adapter displays.
        mDatas!![position].check = 1
        notifyDataSetChanged()
    }

}
