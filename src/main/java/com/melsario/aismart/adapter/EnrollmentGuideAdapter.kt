/*
 * Binds each EnrollmentGuideDetail to an item_enrollmentguide row, showing its title and creation
 * time, with paged loading from LoadMoreModule. A single isShow flag, shared by all rows, controls
 * whether the right arrow is drawn.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.EnrollmentGuideDetail

class EnrollmentGuideAdapter : BaseQuickAdapter<EnrollmentGuideDetail, BaseViewHolder>(R.layout.item_enrollmentguide), LoadMoreModule {
/**
 * Read on every bind, so after changing it the host must refresh the list before existing rows
 * update.
 */
var isShow=true//显示箭头
    override fun convert(holder: BaseViewHolder, item: EnrollmentGuideDetail) {
        holder.setText(com.melsario.aismart.R.id.tv_title,item.enrollmentGuideTitle)
        holder.setText(R.id.tv_create_timer,item.createTime)
        if (isShow){
            holder.getView<ImageView>(R.id.ivRight).visibility=View.VISIBLE
        }else{
            // INVISIBLE keeps the arrow's space, so the title and time keep the same layout
            // whether or not the arrow is shown.
            holder.getView<ImageView>(R.id.ivRight).visibility=View.INVISIBLE
        }

    }


}
