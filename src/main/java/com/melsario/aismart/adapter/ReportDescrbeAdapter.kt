/*
 * Binds type/value pairs into striped rows with an optional index column. Even positions are
 * tinted and odd positions white, so the first row is tinted.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ReportDescribeItem

class ReportDescrbeAdapter : BaseQuickAdapter<ReportDescribeItem,BaseViewHolder>(R.layout.item_report_describe) {
    /**
     * When true, the index view is made INVISIBLE rather than GONE. It still takes its space, so
     * the label and value columns line up the same way.
     */
    var isHideIndex = false //不显示序号
    override fun convert(holder: BaseViewHolder, item: ReportDescribeItem) {
        if (holder.adapterPosition % 2 == 0){
            holder.setBackgroundColor(R.id.ll_root,context.resources.getColor(R.color.color_FCF3F5))
        }else{
            holder.setBackgroundColor(R.id.ll_root,Color.WHITE)
        }
        if (isHideIndex){
            holder.getView<TextView>(R.id.tv_code).visibility = View.INVISIBLE
        }else{
            holder.getView<TextView>(R.id.tv_code).visibility = View.VISIBLE
            // The prefix is a literal "0". Positions 0 to 8 read "01" to "09", and position 9
            // reads "010".
            holder.setText(R.id.tv_code,"0${holder.adapterPosition+1}")
        }

        holder.setText(R.id.tv_firstDisciplineName,item.type)
        holder.setText(R.id.tv_assessmentResult,item.value)
    }
}
