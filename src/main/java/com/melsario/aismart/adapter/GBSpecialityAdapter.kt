/*
 * Binds each ranked major record to a row that shows a rank label, the major's name and a count
 * followed by 人. The rank comes from the row's adapter position, so the order of the list handed
 * to the adapter is the ranking shown.
 */
package com.melsario.aismart.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BoardTop10ProfessionalEnrollVo

class GBSpecialityAdapter : BaseQuickAdapter<BoardTop10ProfessionalEnrollVo, BaseViewHolder>(R.layout.item_gaobao_speciality) {


    override fun convert(holder: BaseViewHolder, item: BoardTop10ProfessionalEnrollVo) {
        // Position is zero-based, so the first row reads "TOP 1".
        holder.setText(R.id.tv_top,"TOP ${holder.adapterPosition + 1}")
        // Only the first three positions get their own colors. Every other row is set back to
        // black, because a recycled holder would otherwise keep a top-three color.
        if(holder.adapterPosition == 0){
            holder.getView<TextView>(R.id.tv_top).setTextColor(context.resources.getColor(R.color.color_FF0000))
        }else if(holder.adapterPosition == 1){
            holder.getView<TextView>(R.id.tv_top).setTextColor(context.resources.getColor(R.color.color_F5624A))
        }else if(holder.adapterPosition == 2){
            holder.getView<TextView>(R.id.tv_top).setTextColor(context.resources.getColor(R.color.color_F9BE2F))
        }else{
            holder.getView<TextView>(R.id.tv_top).setTextColor(context.resources.getColor(R.color.black))
        }

        holder.setText(com.melsario.aismart.R.id.tv_batch,item.professionalName.toString())
        holder.setText(R.id.tv_score_line,"${item.indicatorValue}人")

    }
}
