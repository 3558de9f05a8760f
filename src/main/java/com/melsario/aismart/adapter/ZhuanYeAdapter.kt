/*
 * Shows one LevelOne per row of item_zhuanye as a title chip. The chip's look follows isChoose:
 * selected items get the select shape with white text, and unselected items get the unselect shape
 * with color_C01444 text.
 */
package com.melsario.aismart.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne

class ZhuanYeAdapter : BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_zhuanye), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LevelOne) {

        holder.setText(R.id.item_title, item.specialityName)
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // other state's styling.
        if (item.isChoose) {
            holder.setBackgroundResource(R.id.item_title, R.drawable.shape_primary_select_cour5)
            holder.setTextColor(R.id.item_title, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.item_title, R.drawable.shape_primary_unselect_cour5)
            holder.setTextColor(R.id.item_title, context.resources.getColor(R.color.color_C01444))
        }
    }
}
