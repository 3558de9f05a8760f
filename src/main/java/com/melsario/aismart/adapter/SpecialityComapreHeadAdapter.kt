/*
 * Renders one head cell per SpecialityCompareDetail and shows only its speciality name; taps on
 * the delete icon are passed on as child clicks.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityCompareDetail

/**
 * des：专业对比  头 adapter
 */
class SpecialityComapreHeadAdapter() :
    BaseQuickAdapter<SpecialityCompareDetail, BaseViewHolder>(R.layout.item_speciality_comapre_detail_head),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.iv_delete)
    }


    override fun convert(holder: BaseViewHolder, item: SpecialityCompareDetail) {


        // A null speciality name is shown as "--", so the cell never appears empty.
        holder.setText(R.id.item_name, item.specialityName ?: "--")
    }
}
