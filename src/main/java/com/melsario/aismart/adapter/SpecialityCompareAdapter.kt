/*
 * Lists SpecialityDetail rows, each with a compare button whose text, background and text color
 * show whether the row is already in the comparison (isCompare == 1). Taps on that button go to
 * the child-click listener. convert only reads isCompare, so the owner has to change the flag and
 * rebind the row before the label changes.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityDetail

/**
 * des：专业对比adapter
 */
class SpecialityCompareAdapter() :
    BaseQuickAdapter<SpecialityDetail, BaseViewHolder>(R.layout.item_speciality_compare),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tv_duibi)
    }


    override fun convert(holder: BaseViewHolder, item: SpecialityDetail) {
        // The picture view is hidden on every bind, so these rows show text only.
        holder.getView<ImageView>(R.id.school_picture).visibility = View.GONE
        // Any value other than 1 takes the unselected branch. Both branches set text, background
        // and color, so a recycled view never keeps the other state's styling.
        if (item.isCompare == 1) {
            holder.setText(R.id.tv_duibi, "已加入")
            holder.setBackgroundResource(R.id.tv_duibi, R.drawable.shape_company_select)
            holder.setTextColor(R.id.tv_duibi, Color.WHITE)
        } else {
            holder.setText(R.id.tv_duibi, "+ 对比")
            holder.setBackgroundResource(R.id.tv_duibi, R.drawable.shape_company_unselect)
            holder.setTextColor(
                R.id.tv_duibi,
                context.resources.getColor(R.color.color_C01444)
            )
        }

        // The title is the name and the code joined by a hyphen; for example, name A and code 0101
        // give "A-0101".
        holder.setText(R.id.school_name, item.specialityName + "-" + item.specialityCode)
    }
}
