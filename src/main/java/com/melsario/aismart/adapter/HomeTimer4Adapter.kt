/*
 * Binds a batch entry into a timer row, showing its batch number and either the fixed placeholder
 * text or its start-to-end range.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.FourthNodeX

class HomeTimer4Adapter :
    BaseQuickAdapter<FourthNodeX, BaseViewHolder>(R.layout.item_timer4) {
    override fun convert(holder: BaseViewHolder, item: FourthNodeX) {
        holder.setText(R.id.tv_itme4_pici, item.batchNum)
        if (item.dateStart == "查询时间") {
            holder.setText(R.id.tv_time4_tianbaoshijian, "查询时间")
        } else {
            // Start and end are split over two lines, so "09:00" and "17:00" show as "09:00-"
            // above "17:00".
            holder.setText(R.id.tv_time4_tianbaoshijian, item.dateStart + "-\n" + item.dateEnd)
        }
    }

}
