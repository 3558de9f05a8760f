/*
 * Binds LevelOne titles into item_zhuanye0 rows. The only difference from ZhuanYeAdapter is the
 * layout and the background used for selected items, shape_speciality_select_cour5.
 */
package com.melsario.aismart.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne

class ZhuanYeAdapter0 : BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_zhuanye0), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LevelOne) {

        holder.setText(R.id.item_title, item.specialityName)
        // Every row sets both the background and the text colour, so recycled views carry no stale
        // selection look.
        if (item.isChoose) {
            holder.setBackgroundResource(R.id.item_title, R.drawable.shape_speciality_select_cour5)
            holder.setTextColor(R.id.item_title, Color.WHITE)
        } else {
            holder.setBackgroundResource(R.id.item_title, R.drawable.shape_primary_unselect_cour5)
            holder.setTextColor(R.id.item_title, context.resources.getColor(R.color.color_C01444))
        }
    }
}
