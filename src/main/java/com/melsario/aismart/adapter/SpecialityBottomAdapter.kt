/*
 * Lists plain strings as rows with a name and a tv_duibi control whose taps go to the child-click
 * listener. Each bind resets that control to the unselected style, so a selected look set
 * elsewhere is lost when the row is rebound.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R

class SpecialityBottomAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_speciality_pop_bottom) ,LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tv_duibi)

    }
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setBackgroundResource(R.id.tv_duibi,R.drawable.shape_company_unselect)
        holder.setTextColor(R.id.tv_duibi,context.resources.getColor(R.color.color_C01444))

        holder.setText(R.id.school_name,item)
    }
}
