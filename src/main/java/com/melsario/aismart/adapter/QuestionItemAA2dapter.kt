/*
 * Renders answer options as tappable chips. Each chip's text width comes from textWidth in dp. A
 * check of 1 gives the primary oval with white text; any other value gives the unselected shape
 * with the accent colour.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SubjectOption
import com.melsario.aismart.utils.DipPxUtil

class QuestionItemAA2dapter : BaseQuickAdapter<SubjectOption, BaseViewHolder>(R.layout.item_question_a) {

    /**
     * Width in dp applied to every chip's text. setWidth fixes the exact size, so at the default
     * of 0 the text has no width; set it before the list binds.
     */
    var textWidth = 0

    override fun convert(holder: BaseViewHolder, item: SubjectOption) {

        holder.setText(R.id.tv_name, item.optionTitle)
        holder.getView<TextView>(R.id.tv_name).setWidth(
            DipPxUtil.dip2px(context, textWidth.toFloat())
        )
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.layout, R.drawable.shape_primary_oval)
            holder.setTextColor(R.id.tv_name, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.layout, R.drawable.shape_question_unselect)
            holder.setTextColor(
                R.id.tv_name,
                context.resources.getColor(R.color.color_C01444)
            )
        }

        // Only an exactly empty title hides the chip. The other branch makes the view visible
        // again, because a recycled holder may still be hidden from an earlier item.
        if(item.optionTitle == ""){
            holder.getView<RelativeLayout>(R.id.layout).visibility = View.GONE
        }else{
            holder.getView<RelativeLayout>(R.id.layout).visibility = View.VISIBLE
        }
    }

}
