/*
 * Lists colleges with a name, a circular logo and a tv_duibi button that is always drawn in the
 * unselected style. Taps on that button reach the child-click listener registered in init.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.utils.GlideImageLoader

//对比列表
class CollegeCompareBottomAdapter : BaseQuickAdapter<CollegeDetail, BaseViewHolder>(R.layout.item_college_compare_bottom), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_duibi)
    }

    override fun convert(holder: BaseViewHolder, item: CollegeDetail) {
        // Only the background and color are set here, and the button's text is left untouched.
        holder.setBackgroundResource(R.id.tv_duibi, R.drawable.shape_company_unselect)
        holder.setTextColor(R.id.tv_duibi, context.resources.getColor(R.color.color_C01444))


        holder.setText(R.id.school_name, item.universityName)
        GlideImageLoader().displayImageCircle(context, item.universityLogo, holder.getView(R.id.school_picture))

    }
}
