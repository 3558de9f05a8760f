/*
 * Lists colleges with a compare button whose label, background and text color show whether the
 * college is already in the comparison. The base adapter routes taps on tv_duibi to its
 * child-click listener, which is registered in init.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.utils.GlideImageLoader

class CollegeCompareAdapter : BaseQuickAdapter<CollegeDetail, BaseViewHolder>(R.layout.item_college_compare), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_duibi)
    }

    override fun convert(holder: BaseViewHolder, item: CollegeDetail) {

        // Any isCompare other than 1, null included, gives the unselected "+ 对比" style. Both
        // branches set text, background and color, so a recycled row never keeps the other state.
        if (item.isCompare == 1) { //1是已对比
            holder.setText(R.id.tv_duibi, "已加入")
            holder.setBackgroundResource(R.id.tv_duibi, R.drawable.shape_company_select)
            holder.setTextColor(R.id.tv_duibi, Color.WHITE)
        } else {
            holder.setText(R.id.tv_duibi, "+ 对比")
            holder.setBackgroundResource(R.id.tv_duibi, R.drawable.shape_company_unselect)
            holder.setTextColor(R.id.tv_duibi, context.resources.getColor(R.color.color_C01444))
        }

        holder.setText(R.id.school_name, item.universityName)
        GlideImageLoader().displayImageCircle(context, item.universityLogo, holder.getView(R.id.school_picture))

    }
}
