/*
 * Binds each Speciality to an item_fill_speciality_list row with paged loading, showing its code,
 * subject type, plan count and year labels, its minimum score and rank, its duration and tuition,
 * a risk badge, and an add-to-scheme button. The badge color comes from the item's type label, and
 * the badge shows only when a type exists and the probability is positive. The button style
 * follows schemeCheck, and ll_add and ll_fenShu_bg are registered for child clicks so the host can
 * handle taps on the add button and the score area.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.utils.StringUtil

class FillSpecialityListAdapter : BaseQuickAdapter<Speciality, BaseViewHolder>(R.layout.item_fill_speciality_list), LoadMoreModule {


    init {
        addChildClickViewIds(com.melsario.aismart.R.id.ll_add)
        addChildClickViewIds(R.id.ll_fenShu_bg)
    }

    override fun convert(holder: BaseViewHolder, item: Speciality) {

        holder.setText(R.id.tv_specialityName, item.specialityName)
        // The secondary name view is hidden on every bind.
        holder.getView<TextView>(R.id.tv_specialityName1).visibility = View.GONE

        holder.setText(com.melsario.aismart.R.id.tv_specialityCode, item.specialityCode)
        holder.setText(com.melsario.aismart.R.id.tv_subjectType, item.subjectType.toString())
        holder.setText(R.id.tv_planNum, item.planNum + "人")
        // The plan label uses years, while the minimum score and minimum rank labels below use
        // year1, so the two labels can name different years.
        holder.setText(
            R.id.tv_plan_year,
            StringUtil().formatStrYears(item.years) + "年计划:"
        )
        holder.setText(
            R.id.tv_year_minMinScore,
            StringUtil().formatStrYears(item.year1) + "年最低分:"
        )
        holder.setText(
            R.id.tv_year_minMinRank,
            StringUtil().formatStrYears(item.year1) + "年最低位次:"
        )
        if (item.aiFlag){
            holder.getView<ImageView>(R.id.tv_ai).visibility=View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.tv_ai).visibility=View.GONE
        }

        // Null or empty minimum score and rank both show as "--".
        holder.setText(
            R.id.tv_minMinScore,
            if (item.minScore == null || item.minScore == "") "--" else item.minScore
        )
        holder.setText(
            R.id.tv_minMinRank,
            if (item.minRanking == null || item.minRanking == "") "--" else item.minRanking
        )
        //设置学制与学费
        if ("待定" == item.tuitionFee){
            // Tuition of "待定" (to be decided) gets no currency unit, e.g. "四年/待定"; any other
            // value, including null, goes to the else branch, so "5000" gives "四年/5000元" and null
            // gives "四年/--元".
            holder.setText(
                R.id.tv_educationalSystem, (if (item.educationalSystem == null || (item.educationalSystem == ""))
                    "--"
                else
                    item.educationalSystem)+"/"+ (item.tuitionFee ?: "--"))
        }else{
            holder.setText(
                R.id.tv_educationalSystem, (if (item.educationalSystem == null || (item.educationalSystem == ""))
                    "--"
                else
                    item.educationalSystem)+"/"+ (item.tuitionFee ?: "--")+"元")
        }

        // Badge text and color are written only when type is set; otherwise the views keep
        // whatever a recycled row last held, but they are hidden by the check below.
        if (item.type != null) {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_type_value).text = item.probability.toString() + "%"
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_type_name).text = item.type
            // Maps the four labels 冲, 稳, 保 and 难 to their backgrounds; any other label keeps the
            // background the recycled view already had.
            when (item.type) {
                "冲" -> {
                        holder.getView<LinearLayout>(com.melsario.aismart.R.id.ll_type).setBackgroundResource((R.drawable.shape_red_cour6))
                }

                "稳" -> {
                        holder.getView<LinearLayout>(com.melsario.aismart.R.id.ll_type).setBackgroundResource((R.drawable.shape_blue_cour5))
                }

                "保" -> {
                        holder.getView<LinearLayout>(com.melsario.aismart.R.id.ll_type).setBackgroundResource((R.drawable.shape_green_cour5))
                }

                "难" -> {
                        holder.getView<LinearLayout>(com.melsario.aismart.R.id.ll_type).setBackgroundResource((R.drawable.shape_red_cour5))
                }

                else -> println("")
            }
        }

        // Needs both a type and a probability above 0, so a typed item with probability 0 hides
        // the badge. INVISIBLE keeps its space in the layout.
        if (item.type != null && item.probability > 0) {
            holder.getView<LinearLayout>(com.melsario.aismart.R.id.ll_type).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(com.melsario.aismart.R.id.ll_type).visibility = View.INVISIBLE
        }

        // schemeCheck marks a speciality already in the scheme: the button turns grey with the
        // text "已加入志愿" (already added), while the else branch restores the colored "加入志愿表" (add to
        // form) style. Both branches must set every property because rows are recycled.
        if (item.schemeCheck) {
            holder.setBackgroundResource(com.melsario.aismart.R.id.ll_add, R.drawable.shape_text_bg_gray)
            holder.setTextColor(R.id.tv_add, Color.BLACK)
            holder.setText(R.id.tv_add,"已加入志愿")
            holder.setImageResource(R.id.iv_add_img,R.drawable.icon_added)
        } else {
            holder.setBackgroundResource(com.melsario.aismart.R.id.ll_add, R.drawable.shape_primary_unselect_cour5)
            holder.setTextColor(R.id.tv_add, context.resources.getColor(R.color.color_C01444))
            holder.setText(R.id.tv_add,"加入志愿表")
            holder.setImageResource(R.id.iv_add_img,R.drawable.icon_add_zhiyuan)
        }
    }


}
