/*
 * Shows disciplinary evaluation results as a striped, numbered table.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.DisciplinaryEvaluation

class DisciplineAdapter :
    BaseQuickAdapter<DisciplinaryEvaluation, BaseViewHolder>(R.layout.item_xuekepinggu) {

    override fun convert(
        holder: BaseViewHolder,
        item: DisciplinaryEvaluation
    ) {
        // Even positions are white and odd positions use color_FCF3F5, giving alternating stripes.
        // adapterPosition counts any header views, which would shift both the stripe and the
        // number.
        if (holder.adapterPosition%2 == 0){
            holder.setBackgroundColor(R.id.ll_root, Color.WHITE)
        }else{
            holder.setBackgroundColor(
                R.id.ll_root,
                context.resources.getColor(R.color.color_FCF3F5)
            )
        }
        // Row numbers are one-based, so position 0 shows "1".
        holder.setText(R.id.tv_code, (holder.adapterPosition + 1).toString())
        holder.setText(R.id.tv_firstDisciplineName, item.firstDisciplineName)
        holder.setText(R.id.tv_assessmentResult, item.assessmentResult)
    }



}
