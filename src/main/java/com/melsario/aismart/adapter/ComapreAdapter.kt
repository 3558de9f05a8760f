/*
 * Binds one CompareDetail per row into the college-comparison layout, filling twenty-two text
 * fields; all but cityName fall back to "--". It also registers a delete child click.
 * isGroupHeader and getGroupName group rows by university name using fruitList, which is assigned
 * separately from the adapter's own data.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CompareDetail

class ComapreAdapter :
    BaseQuickAdapter<CompareDetail, BaseViewHolder>(R.layout.item_college_comapre_detail), LoadMoreModule {

    /**
     * This is the grouping source, and it must be assigned and index-aligned with the rows for
     * header checks to match what is shown.
     */
    var fruitList: List<CompareDetail>? = null

    /**
     * A row starts a group at position 0 or when its university name differs from the previous
     * row's. For example, names A, A, B give headers at 0 and 2. With fruitList null both names
     * are null, so only position 0 is a header.
     */
    fun isGroupHeader(position: Int): Boolean {
        return position == 0 || getGroupName(position) != getGroupName(position - 1)
    }

    /**
     * Returns the universityName at position, or null when fruitList is unset. A position outside
     * fruitList throws.
     */
    fun getGroupName(position: Int): String? {
        if (fruitList != null) {
            val section = fruitList!![position]
            if (section != null) return  section.universityName
        }
        return null
    }


    override fun convert(
        holder: BaseViewHolder,
        item: CompareDetail
    ) {
        // The ids item_title17 and item_title21 are not bound here, so their views keep the
        // layout's content.
        holder.setText(R.id.item_title1, item.cityName)
        holder.setText(R.id.item_title2, "${item.schoolLevel?: "--"}")
        holder.setText(R.id.item_title3, "${item.universityType?: "--"}")
        holder.setText(R.id.item_title4, "${item.is985?: "--"}")
        holder.setText(R.id.item_title5, "${item.is211?: "--"}")
        holder.setText(R.id.item_title6, "${item.doubleFirstClass?: "--"}")
        holder.setText(R.id.item_title7, "${item.educationalSystem?: "--"}")
        holder.setText(R.id.item_title8, "${item.wlsRank?: "--"}")
        holder.setText(R.id.item_title9, "${item.zgxyhwRank?: "--"}")
        holder.setText(R.id.item_title10, "${item.usNewsRank?: "--"}")
        holder.setText(R.id.item_title11, "${item.qsRank?: "--"}")
        holder.setText(R.id.item_title12, "${item.sexRatio?: "--"}")
        holder.setText(R.id.item_title13, "${item.schoolNature?: "--"}")
        holder.setText(R.id.item_title14, "${item.isImportantUniversity?: "--"}")
        holder.setText(R.id.item_title15, "${item.firstLevelMasterDegree?: "--"}")
        holder.setText(R.id.item_title16, "${item.secondLevelMasterDegree?: "--"}")
        holder.setText(R.id.item_title18, "${item.maxMinScore?: "--"}")
        holder.setText(R.id.item_title19, "${item.minMinScore?: "--"}")
        holder.setText(R.id.item_title20, "${item.minMinRank?: "--"}")
        holder.setText(R.id.item_title22, "${item.lastMaxScore?: "--"}")
        holder.setText(R.id.item_title23, "${item.lastMinScore?: "--"}")
        holder.setText(R.id.item_title24, "${item.lastMinRank?: "--"}")
    }

    init {
        // Taps on iv_delete are delivered to the child click listener set on this adapter.
        addChildClickViewIds(com.melsario.aismart.R.id.iv_delete)
    }

}
