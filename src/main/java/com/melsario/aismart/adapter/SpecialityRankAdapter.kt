/*
 * Shows SpecialityRankingDetail rows in item_speciality_rank. It copies the school name,
 * discipline field, first discipline name and assessment result into four text views, one field
 * per view, with no formatting or fallback.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityRankingDetail

class SpecialityRankAdapter() :
    BaseQuickAdapter<SpecialityRankingDetail, BaseViewHolder>(R.layout.item_speciality_rank),
    LoadMoreModule {


    /**
     * No child view ids are registered, so taps reach only the adapter's item-click listener, if
     * one is set.
     */
    override fun convert(holder: BaseViewHolder, item: SpecialityRankingDetail) {


        holder.setText(
            R.id.tv_schoolName,
            item.schoolName
        )
        holder.setText(
            R.id.tv_disciplineFields,
            item.disciplineFields
        )
        holder.setText(
            R.id.tv_firstDisciplineName,
            item.firstDisciplineName
        )
        holder.setText(
            R.id.tv_assessmentResult,
            item.assessmentResult
        )
    }
}
