/*
 * Shows one fixed line per row naming provinceName's exam-authority website. The item is never
 * read, so every row shows the same text.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SecondNodeX

class HomeTimer2Adapter : BaseQuickAdapter<SecondNodeX, BaseViewHolder>(R.layout.item_timer2) {
     var provinceName=""


    override fun convert(holder: BaseViewHolder, item: SecondNodeX) {

        holder.setText(R.id.tv_secondnode_subname,provinceName + "考试院官方网站提供服务")

    }
}
