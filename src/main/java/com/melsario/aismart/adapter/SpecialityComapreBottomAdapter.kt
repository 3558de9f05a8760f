/*
 * Binds each SpecialityComapreBottomBean to an item_speciality_comapre_bottom row and writes its
 * four values into four text views in order; the owner supplies the list, and LoadMoreModule lets
 * more rows be paged in.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityComapreBottomBean

/**
 * des：专业对比Adapter
 */
class SpecialityComapreBottomAdapter() :
    BaseQuickAdapter<SpecialityComapreBottomBean, BaseViewHolder>(R.layout.item_speciality_comapre_bottom),
    LoadMoreModule {
    init {
        // Taps on the delete icon go to the adapter's child-click listener, not to the row's
        // item-click listener.
        addChildClickViewIds(R.id.iv_delete)
    }


    override fun convert(holder: BaseViewHolder, item: SpecialityComapreBottomBean) {

        holder.setText(R.id.item_value1, item.value1)
        holder.setText(R.id.item_value2, item.value2)
        holder.setText(R.id.item_value3, item.value3)
        holder.setText(R.id.item_value4, item.value4)
    }
}
