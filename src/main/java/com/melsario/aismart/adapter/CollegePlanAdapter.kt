/*
 * Binds each admission-plan row (ZSList) into item_zs_plan and shows "--" for missing values;
 * LoadMoreModule adds paged loading.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ZSList

class CollegePlanAdapter :
    BaseQuickAdapter<ZSList, BaseViewHolder>(R.layout.item_zs_plan), LoadMoreModule {


    override fun convert(
        holder: BaseViewHolder,
        item: ZSList
    ) {
        // The header reads universityCode(specialityCode) - subjectType. For example,
        // universityCode "1001", a null specialityCode and subjectType "A" give "1001(--) - A".
        holder.setText(com.melsario.aismart.R.id.tv_universityCode, "${item.universityCode ?: "--"}(${item.specialityCode?: "--"}) - ${item.subjectType ?: "--"}")
        // The remark view is hidden and its text cleared when the remark is null or empty. Both
        // branches set visibility so a recycled holder does not keep an earlier row's remark.
        if (item.remark.isNullOrEmpty().not()){
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_remark).visibility = View.VISIBLE
            holder.setText(com.melsario.aismart.R.id.tv_remark, item.remark)
        }else{
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_remark).visibility = View.GONE
            holder.setText(com.melsario.aismart.R.id.tv_remark, "")
        }

        holder.setText(R.id.tv_specialityName, item.specialityName)
        // These three use isNullOrEmpty, so an empty string also shows "--". The ?: fallbacks
        // above replace only null.
        holder.setText(R.id.tv_educationalSystem, "${if (item.educationalSystem.isNullOrEmpty().not()) item.educationalSystem else "--"}")
        holder.setText(R.id.tv_planNum, "${if (item.planNum.isNullOrEmpty().not()) item.planNum else "--"}")
        holder.setText(com.melsario.aismart.R.id.tv_tuitionFee, "${if (item.tuitionFee.isNullOrEmpty().not()) item.tuitionFee else "--"}")
    }
}
