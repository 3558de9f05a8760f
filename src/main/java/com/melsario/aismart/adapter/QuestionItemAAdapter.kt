/*
 * Renders QuestionAnswerItem answers as chips, in the same way as the option chips. The text width
 * is textWidth converted from dp to pixels. A check of 1 selects the primary oval with white text;
 * otherwise the unselected shape with the accent colour is used.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.QuestionAnswerItem
import com.melsario.aismart.utils.DipPxUtil

class QuestionItemAAdapter : BaseQuickAdapter<QuestionAnswerItem, BaseViewHolder>(R.layout.item_question_a) {

    /**
     * The dp width for each answer's text. setWidth makes it exact, so leaving it at 0 collapses
     * the text; assign it before binding.
     */
    var textWidth = 0

    override fun convert(holder: BaseViewHolder, item: QuestionAnswerItem) {

        holder.setText(R.id.tv_name, item.answer)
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

        // Hides the chip only for an exactly empty answer. The visible branch restores recycled
        // holders that an earlier empty answer had hidden.
        if(item.answer == ""){
            holder.getView<RelativeLayout>(R.id.layout).visibility = View.GONE
        }else{
            holder.getView<RelativeLayout>(R.id.layout).visibility = View.VISIBLE
        }
    }

}
