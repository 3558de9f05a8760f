/*
 * Lists SegmentAll score bands in item_yifenyiduan rows, showing the score, the student count and
 * the rank range, with paging from LoadMoreModule.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SegmentAll

class YiFenYiDuanAdapter :
    BaseQuickAdapter<SegmentAll, BaseViewHolder>(R.layout.item_yifenyiduan),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SegmentAll) {
        holder.setText(R.id.tv_score, item.score.toString())
        holder.setText(R.id.tv_studentCount, item!!.student.toString())
        // Joins both ends of the rank range with a hyphen, so startRank 1200 and endRank 1350 show
        // "1200-1350".
        holder.setText(
            R.id.tv_startRank,
            item.startRank.toString() + "-" + item.endRank.toString()
        )
    }
}
