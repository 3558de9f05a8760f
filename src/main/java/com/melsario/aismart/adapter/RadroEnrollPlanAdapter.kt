/*
 * Fills each item_gao_bao_enroll row from a BoardMapIndicatorDataVo with province, indicator2 and
 * indicator4, each turned into text with toString. The batch-named view ids receive these
 * indicator fields.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BoardMapIndicatorDataVo

class RadroEnrollPlanAdapter(

) :
    BaseQuickAdapter<BoardMapIndicatorDataVo, BaseViewHolder>(R.layout.item_gao_bao_enroll) {
    override fun convert(holder: BaseViewHolder, item: BoardMapIndicatorDataVo) {
        holder.setText(R.id.tv_batch_year, item.province.toString())
        holder.setText(R.id.tv_batch_special_type, item.indicator2.toString())
        holder.setText(R.id.tv_batch_benke, item.indicator4.toString())
    }
}
