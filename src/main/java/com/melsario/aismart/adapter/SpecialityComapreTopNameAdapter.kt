/*
 * Renders one title cell per SpecialityCompareDetail in item_speciality_comapre_top, showing only
 * the speciality name, and passes delete-icon taps to the child-click listener.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityCompareDetail

/**
 * des：专业对比-title adapter
 */
class SpecialityComapreTopNameAdapter() :
    BaseQuickAdapter<SpecialityCompareDetail, BaseViewHolder>(R.layout.item_speciality_comapre_top),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.iv_delete)
    }


    override fun convert(holder: BaseViewHolder, item: SpecialityCompareDetail) {
        // A null name falls back to "--".
        holder.setText(R.id.item_name, item.specialityName ?: "--")
    }
}
