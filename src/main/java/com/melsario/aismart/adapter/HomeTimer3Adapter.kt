/*
 * Fills rows of a batch table with the batch number and the application period. The heading word
 * is shown as is, and an empty start date shows 敬请期待.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ThirdNodeX

class HomeTimer3Adapter : BaseQuickAdapter<ThirdNodeX, BaseViewHolder>(R.layout.item_timer3) {

    override fun convert(holder: BaseViewHolder, item: ThirdNodeX) {

        holder.setText(R.id.tv_pici, item.batchNum)

        if (item.dateStart == "填报时间") {
            holder.setText(R.id.tv_tianbaoshijian, "填报时间")
        } else if (item.dateStart.isNullOrEmpty()) {
            holder.setText(R.id.tv_tianbaoshijian, "敬请期待")
        } else {
            // Only the start date is checked. The end date goes after the dash on a second line.
            holder.setText(
                R.id.tv_tianbaoshijian,
                "${item.dateStart}-\n${item.dateEnd}"
            )
        }

    }
}
