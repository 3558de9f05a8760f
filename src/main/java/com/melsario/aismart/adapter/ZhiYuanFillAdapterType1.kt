/*
 * Binds SelfFillVO entries as major cards in item_zhiyuan_fill. Each card shows a university line,
 * the speciality name with an optional icon, codes, plan and minimum-score figures, schooling
 * length and fee, and a type/probability badge. An add button changes its look to match
 * schemeCheck. ll_add and ll_fenShu_bg are registered as child click views, so their taps reach
 * the host's child click listener, while convert only sets appearance.
 */
package com.melsario.aismart.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SelfFillVO
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.StringUtil

class ZhiYuanFillAdapterType1 :
    BaseQuickAdapter<SelfFillVO, BaseViewHolder>(R.layout.item_zhiyuan_fill),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.ll_add, R.id.ll_fenShu_bg)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SelfFillVO) {
        holder.setText(R.id.tv_universityName, item!!.universityName)
        // Builds "院校代码" followed by code/level nature/tags, with "--" for each null part and
        // full-width commas in the tag turned into spaces. For example, code 1001, level L, a null
        // nature and tag "x，y" give "院校代码1001/L --/x y".
        holder.setText(
            R.id.tv_universityCode,
            "院校代码" + (item!!.universityCode ?: "--") + "/" + (item!!.schoolLevel
                ?: "--") + " " + (item!!.schoolNature ?: "--") + "/" + if (item!!.universityTag == null) "--" else (item!!.universityTag!!.replace(
                "，",
                " "
            ))
        )

        // The three trailing spaces make room for the icon, because the span covers only the last
        // character. For a two-character name, the text has length 5 and the icon takes index 4.
        var text = item.specialityName + "   ";
        val spanableInfo = SpannableStringBuilder(text)
        var imageSpan: ImageSpan? = null
        if (item.specialityType != null) {
            val drawable: Drawable?
            if (item.specialityType.equals("1")) {
                drawable = context?.let {
                    ContextCompat.getDrawable(
                        it, R.drawable.icon_zhuanye_xin
                    )
                }
            } else if (item.specialityType.equals("2")) {
                drawable = context?.let {
                    ContextCompat.getDrawable(
                        it, R.drawable.icon_zhuanye_bian
                    )
                }
            } else {
                drawable = null
            }
            // ImageSpan sizes the drawable from its bounds. A top of -3 lifts the icon by 3
            // pixels, and the width and height come from DipPxUtil.dip2px of 16.5 and 15.
            drawable?.setBounds(0, -3, DipPxUtil.dip2px(context!!, 16.5f), DipPxUtil.dip2px(context!!, 15f))
            imageSpan = drawable?.let { ImageSpan(it) }
            spanableInfo.setSpan(imageSpan, text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_specialityName, spanableInfo)

        holder.setText(R.id.tv_remark, item.remark ?: "--")
        holder.setText(R.id.tv_specialityCode, item.specialityCode)
        holder.setText(R.id.tv_subjectType, item.subjectType.toString())
        holder.setText(R.id.tv_planNum, "${item.planNum}人")
        holder.setText(
            R.id.tv_plan_year,
            StringUtil().formatStrYears(item.years).toString() + "年计划:"
        )

        // The plan label takes years, but both minimum labels take year1, so the figures can
        // belong to different years.
        holder.setText(
            R.id.tv_year_minMinScore,
            StringUtil().formatStrYears(item.year1).toString() + "年最低分:"
        )

        holder.setText(
            R.id.tv_year_minMinRank,
            StringUtil().formatStrYears(item.year1).toString() + "年最低位次:"
        )

        if (item.aiFlag) {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.GONE
        }
        holder.setText(R.id.tv_minMinScore, item.minScore ?: "--")
        holder.setText(R.id.tv_minMinRank, item.minRanking ?: "--")

        // Only the literal fee "待定" is shown without the "元" unit. Any other fee, for example
        // "5000" with educationalSystem "4", shows "4/5000元". An empty educationalSystem becomes
        // "--".
        if (item.tuitionFee == "待定") {
            holder.setText(
                R.id.tv_educationalSystem,
                ((if (item.educationalSystem.isNullOrEmpty()) "--" else item.educationalSystem) + "/" + (item.tuitionFee
                    ?: "--"))
            )
        } else {
            holder.setText(
                R.id.tv_educationalSystem,
                (if (item.educationalSystem.isNullOrEmpty()) "--" else item.educationalSystem) + "/" + (item.tuitionFee
                    ?: "--")+"元"
            )
        }

        // The badge is visible only when type is non-null and probability is above zero. INVISIBLE
        // keeps its space.
        if (item.type != null && item.probability > 0) {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.INVISIBLE
        }
        if (item.type != null) {
            holder.getView<TextView>(R.id.tv_type_value).text = "${item.probability}%"
            holder.getView<TextView>(R.id.tv_type_name).text = item.type
            // Any type other than "冲", "稳" or "保" gets the light fallback shape, so a recycled
            // badge never keeps an earlier item's background.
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
                else -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_hard_cour5_light)
                }
            }
        }
        // Both branches set the background, the text color, the label and the icon, so a recycled
        // row always matches this item's schemeCheck state.
        if (item.schemeCheck) {
            holder.setBackgroundResource(R.id.ll_add, R.drawable.shape_text_bg_gray)
            holder.setTextColor(R.id.tv_add, Color.BLACK)
            holder.setText(R.id.tv_add, "已加入志愿")
            holder.setImageResource(R.id.iv_add_img, R.drawable.icon_added)
        } else {
            holder.setBackgroundResource(R.id.ll_add, R.drawable.shape_primary_unselect_cour5)
            holder.setTextColor(
                R.id.tv_add,
                context.resources.getColor(R.color.color_C01444)
            )
            holder.setText(R.id.tv_add, "加入志愿表")
            holder.setImageResource(R.id.iv_add_img, R.drawable.icon_add_zhiyuan)
        }
    }

}
