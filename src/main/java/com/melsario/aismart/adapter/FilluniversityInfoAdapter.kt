/*
 * Binds each University record to an item_fill_university_detail row with paged loading, showing
 * the year, batch, speciality, minimum score with rank, the AI badge, and how the shared
 * estimateScore compares with gaokaoScoreDiff. The host sets estimateScore once for all rows.
 * ll_fenShu_bg is registered for child clicks so the host's listener can react to taps on the
 * score area.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.University
import java.math.BigDecimal

class FilluniversityInfoAdapter : BaseQuickAdapter<University, BaseViewHolder>(R.layout.item_fill_university_detail), LoadMoreModule {
        var scoreType: Int = 0
        var estimateScore: Int = 0

        init {
            addChildClickViewIds(R.id.ll_fenShu_bg)
        }

        override fun convert(holder: BaseViewHolder, item: University) {

            holder.setText(com.melsario.aismart.R.id.tv_year, item.years)

            // toString is applied directly, so there is no "--" fallback here, unlike the score
            // line.
            holder.setText(com.melsario.aismart.R.id.tv_batchNum, item.batchNum.toString())

            holder.setText(R.id.tv_special, item.specialityName.toString())

            // Both branches build the same first line. A missing ranking gives a bare "--" with no
            // 名 suffix, e.g. "580分\n--", while a ranking gives "580分\n3500名"; a null score shows
            // as "--分".
            if (item.minRanking == null || item.minRanking == "") {
                val sb = StringBuilder()
                sb.append(item.minScore ?: "--").append("分").append("\n")
                    .append("--")
                holder.setText(R.id.tv_minScore, sb)
            } else {
                val sb = StringBuilder()
                sb.append(item.minScore ?: "--").append("分").append("\n")
                    .append(item.minRanking).append("名")
                holder.setText(R.id.tv_minScore, sb)
            }
            if (item.aiFlag){
                holder.getView<ImageView>(R.id.tv_ai).visibility=View.VISIBLE
            }else{
                holder.getView<ImageView>(R.id.tv_ai).visibility=View.GONE
            }
            // Same text on every row, since it comes from the adapter field.
            holder.setText(R.id.tv_gaokaoScore, estimateScore.toString()+"分")

            // The sign picks the label: -8 gives "低8分" (lower), 0 gives "相等" (equal), and 15 gives
            // "高15分" (higher). BigDecimal.abs strips the minus sign for the lower case.
            if (item.gaokaoScoreDiff < 0) {
                holder.setText(
                    R.id.tv_gaokaoScoreDiff, "低" + BigDecimal(item.gaokaoScoreDiff).abs()
                        .toString() + "分"
                )
            } else if (item.gaokaoScoreDiff == 0) {
                holder.setText(R.id.tv_gaokaoScoreDiff, "相等")
            } else {
                holder.setText(R.id.tv_gaokaoScoreDiff, "高" + item.gaokaoScoreDiff + "分")
            }
        }
}
