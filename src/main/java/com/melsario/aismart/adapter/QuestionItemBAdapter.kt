/*
 * Shows each option as a line of text with a check icon. The icon is chosen by whether check
 * equals 1.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SubjectOption

class QuestionItemBAdapter : BaseQuickAdapter<SubjectOption, BaseViewHolder>(R.layout.item_question_b) {

    override fun convert(holder: BaseViewHolder, item: SubjectOption) {

        // Appending an empty string makes a String from the title; if the title is null, the text
        // null is shown.
        holder.setText(R.id.tv_name, item.optionTitle+"")
        if (item.check == 1) {
            holder.setBackgroundResource(R.id.iv_check, R.drawable.icon_checked)
        } else {
            holder.setBackgroundResource(R.id.iv_check, R.drawable.icon_uncheck)
        }

    }

}
