/*
 * Binds each SpecialityHistory to an item_fill_speciality_history row with paged loading, showing
 * the year with the speciality, the batch, the remark, the plan count, the minimum score and rank,
 * and how the user's estimated score compares. estimateScore is one value shared by all rows and
 * set by the host. The year, remark and score-background views are registered for child clicks so
 * the host's listener can react to taps on them.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityHistory
import com.yechaoa.yutilskt.LogUtil
import java.math.BigDecimal

class FillSpecialityHistoryAdapter : BaseQuickAdapter<SpecialityHistory, BaseViewHolder>(R.layout.item_fill_speciality_history), LoadMoreModule {
    var scoreType: Int = 0
    var estimateScore: Int = 0

    init {
        addChildClickViewIds(com.melsario.aismart.R.id.tv_year)
        addChildClickViewIds(com.melsario.aismart.R.id.tv_remark)
        addChildClickViewIds(R.id.ll_fenShu_bg)
    }

    override fun convert(holder: BaseViewHolder, item: SpecialityHistory) {
        // Logs every bound item at error level each time a row is bound.
        LogUtil.e("item: $item")

        // Two lines: the year, or "--" when it is null or empty, and then the speciality name
        // below it.
        holder.setText(
            com.melsario.aismart.R.id.tv_year,
            formatValue(item.years) + "\n" + item.specialityName
        )
        holder.setText(com.melsario.aismart.R.id.tv_batchNum, item.batchNum?:"--")
        holder.setText(com.melsario.aismart.R.id.tv_remark, item.remark ?: "--")
        holder.setText(R.id.tv_luqurenshu, item.planNum)
        if (item.aiFlag){
            holder.getView<ImageView>(R.id.tv_ai).visibility=View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.tv_ai).visibility=View.GONE
        }
        val sb = StringBuilder()
        // For example minScore "580" and minRanking "12000" give "580分\n12000名"; a missing ranking
        // gives "--名" and a null score gives "--分".
        sb.append(item.minScore ?: "--").append("分").append("\n")
            .append(if ((item.minRanking == null || item.minRanking == "")) "--名" else item.minRanking + "名")
        holder.setText(R.id.tv_minScore, sb)

        // Same value on every row, since it comes from the adapter field rather than the item.
        holder.setText(R.id.tv_gaokao, estimateScore.toString() + "分")

        // The sign picks the label: -12 gives "低12分" (lower), 0 gives "相等" (equal), and 5 gives
        // "高5分" (higher). BigDecimal.abs drops the minus sign in the first case.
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

    /**
     * Both null and empty count as missing here, unlike formatValue in EnrollScoreAdapter.
     */
    fun formatValue(value: String?): String {
        return if (!value.isNullOrEmpty()) value else "--"
    }

}
