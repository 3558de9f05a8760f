/*
 * Binds SpecialityDetail rows for the lower comparison list. The compare button always gets the
 * unselected styling whatever the item's state, and taps on it are delivered as child clicks.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityDetail

/**
 * des：专业对比bottom adapter
 */
class SpecialityCompareBottomAdapter() :
    BaseQuickAdapter<SpecialityDetail, BaseViewHolder>(R.layout.item_speciality_compare_bottom),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tv_duibi)
    }


    override fun convert(holder: BaseViewHolder, item: SpecialityDetail) {
        // The styling is applied on every bind instead of relying on the layout defaults.
        holder.setBackgroundResource(R.id.tv_duibi, R.drawable.shape_company_unselect)
        holder.setTextColor(
            R.id.tv_duibi,
            context.resources.getColor(R.color.color_C01444)
        )

        // Uses the same name-code title format as the upper comparison list.
        holder.setText(R.id.school_name, item.specialityName + "-" + item.specialityCode)
    }
}
