/*
 * Binds SelfFillVO entries as university cards in item_zhiyuan_fill2. Each card shows the name, a
 * location and tag line, the code, the plan size, year labels, the minimum score and rank, an AI
 * marker and a colored type/probability badge. ll_add and ll_fenShu_bg are registered as child
 * click views, so the host handles their taps through the adapter's child click listener, while
 * convert only sets what the card shows. Missing minimum score and rank values are shown as "--".
 */
package com.melsario.aismart.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SelfFillVO
import com.melsario.aismart.utils.StringUtil

class ZhiYuanFillAdapterType0 :
    BaseQuickAdapter<SelfFillVO, BaseViewHolder>(R.layout.item_zhiyuan_fill2),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ll_add, R.id.ll_fenShu_bg)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SelfFillVO) {
        holder.setText(R.id.tv_specialityName, item.universityName)

        // Each empty or null part becomes "--", and full-width commas in universityTag become
        // spaces. For example, city A, an empty level, type B and tag "x，y" give "A -- B / x y".
        holder.setText(
            R.id.tv_info,
            (if (item.cityName.isNullOrEmpty()) "--" else item.cityName) + " " + (if (item.schoolLevel.isNullOrEmpty()) "--" else item.schoolLevel) + " " + (if (item.universityType.isNullOrEmpty()) "--" else item.universityType) + " / " + (if (item.universityTag == null) "--" else item.universityTag.replace(
                "，",
                " "
            ))
        )


        holder.setText(
            R.id.tv_universityCode,
            item.universityCode
        )

        holder.setText(R.id.tv_planNum, "${item.planNum}人")

        val tv_count = item.count

        holder.setText(
            R.id.tv_count,
            "可报专业 ${item.count}"
        )

        holder.setText(
            R.id.tv_schemeCount,
            "已填${item.schemeCount}个专业"
        )

        // The plan label uses years, while the minimum score and rank labels below use year1, so
        // the two can name different years.
        holder.setText(
            R.id.tv_plan_year,
            StringUtil().formatStrYears(item.years).toString() + "年计划"
        )

        holder.setText(
            R.id.tv_minMinScore_year,
            StringUtil().formatStrYears(item.year1).toString() + "年最低分"
        )
        if (item.aiFlag) {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.GONE
        }

        holder.setText(
            R.id.tv_minMinRank_year,
            StringUtil().formatStrYears(item.year1).toString() + "年最低位次"
        )

        holder.setText(R.id.tv_minMinScore, item.minScore ?: "--")
        holder.setText(R.id.tv_minMinRank, item.minRanking ?: "--")

        // The badge is shown only when type is non-null and probability is above zero. INVISIBLE
        // keeps its space, so the row layout stays fixed.
        if (item.type != null && item.probability > 0) {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.INVISIBLE
        }
        // The text is filled whenever type is set, even when probability is zero and the badge
        // stays hidden. The values "冲", "稳" and "保" each pick their own background shape.
        if (item.type != null) {
            holder.getView<TextView>(R.id.tv_type_value).text = "${item.probability}%"
            holder.getView<TextView>(R.id.tv_type_name).text = item.type
            when (item.type) {
                "冲" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_red_cour6)
                }
                "稳" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_blue_cour5)
                }
                "保" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_green_cour5)
                }
            }
        }
    }

}
