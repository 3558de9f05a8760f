/*
 * Binds one Speciality into a row of the scheme detail list: a styled name line with an optional
 * icon, the remark, system and tuition, the plan and minimum score and rank labels, an AI marker
 * and an admission-chance label. Missing text values show as "--". The owner sets serviceType
 * before the list binds: "1" picks solid backgrounds with white label text, and any other value
 * picks light backgrounds with coloured text. Taps on ll_fenShu_bg reach the owner through the
 * adapter's child-click listener.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.StringUtil

class SchemeDetailItemAdapter : BaseQuickAdapter<Speciality, BaseViewHolder>(R.layout.item_scheme_detail_item){

    /**
     * Read on every convert, so a change only affects rows bound afterwards; rows already on
     * screen keep their style until the list is refreshed.
     */
    var serviceType = "0"

    init {
        // Registers the score block so its clicks go to the child-click listener rather than the
        // item click.
        addChildClickViewIds(R.id.ll_fenShu_bg)
    }

    override fun convert(holder: BaseViewHolder, zhuanyeInfo: Speciality) {
        val specialityName = "${zhuanyeInfo.specialityName}"
        // The three spaces after the name leave room for the icon span, which replaces the middle
        // one; e.g. the name "计算机" gives "计算机   代码: 0809", and the icon covers index 4.
        val spanString2: String = specialityName + "   代码: " + zhuanyeInfo.specialityCode

        val spannableBuilder = SpannableStringBuilder(spanString2)
        val boldStyleSpan1 = StyleSpan(Typeface.BOLD)
        // Bold, 1.16x size and black cover only [0, name length), so the code part keeps the
        // TextView's own style.
        spannableBuilder.setSpan(boldStyleSpan1, 0, specialityName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val boldStyleSpan2 = RelativeSizeSpan(1.16f)
        spannableBuilder.setSpan(boldStyleSpan2, 0, specialityName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //专业名称部分字体设为黑色
        val colorSpan = ForegroundColorSpan(Color.BLACK)
        spannableBuilder.setSpan(
                colorSpan,
                0,
                specialityName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (zhuanyeInfo.specialityType != null){
            // Only types "1" and "2" map to an icon; any other non-null type leaves no drawable.
            val imageDrawable = if (zhuanyeInfo.specialityType == "1"){
                ContextCompat.getDrawable(context, R.drawable.icon_zhuanye_xin)
            }else if (zhuanyeInfo.specialityType == "2"){
                ContextCompat.getDrawable(context, R.drawable.icon_zhuanye_bian)
            }else{
                null
            }
            // ImageSpan sizes itself from these bounds; the top of -3 makes the drawn height
            // dip2px(15) plus 3 px, extending the icon upward.
            imageDrawable?.setBounds(0, -3,
                    DipPxUtil.dip2px(context,16.5f),
                    DipPxUtil.dip2px(context,15f))//设置图片的高和宽
            val imageSpan = if (imageDrawable == null){
                null
            }else{
                ImageSpan(imageDrawable)
            }
            spannableBuilder.setSpan(imageSpan, specialityName.length + 1, specialityName.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_specialityName,spannableBuilder)

        // Writes "--" back into the bean, so the item itself carries the placeholder after its
        // first bind.
        if (zhuanyeInfo.remark == null || zhuanyeInfo.remark!!.isEmpty()){
            zhuanyeInfo.remark = "--"
        }
        holder.setText(R.id.tv_remark,zhuanyeInfo.remark ?: "--")

        // Only the literal "待定" skips the 元 suffix: system "4" with tuition "待定" shows "4/待定",
        // while tuition "5000" shows "4/5000元".
        if (zhuanyeInfo.tuitionFee == "待定"){
            holder.setText(R.id.tv_educationalSystem,"${if (zhuanyeInfo.educationalSystem == null || zhuanyeInfo.educationalSystem == "") "--" else zhuanyeInfo.educationalSystem}/${zhuanyeInfo.tuitionFee ?: "--"}")
        }else{
            holder.setText(R.id.tv_educationalSystem,"${if (zhuanyeInfo.educationalSystem == null || zhuanyeInfo.educationalSystem == "") "--" else zhuanyeInfo.educationalSystem}/${zhuanyeInfo.tuitionFee ?: "--"}元")
        }

        // The plan label uses years, while both minimum labels use year1.
        holder.setText(R.id.tv_plan_year,"${StringUtil().formatStrYears(zhuanyeInfo.years)}年计划:")
        holder.setText(R.id.tv_minMinScore_year,"${StringUtil().formatStrYears(zhuanyeInfo.year1)}年最低分:")
        holder.setText(R.id.tv_minMinRank_year,"${StringUtil().formatStrYears(zhuanyeInfo.year1)}年最低位次:")
        holder.setText(R.id.tv_planNum,"${zhuanyeInfo.planNum}人")

        // GONE rather than INVISIBLE, so the row drops the marker's space when aiFlag is false.
        if (zhuanyeInfo.aiFlag){
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.GONE
        }
        holder.setText(R.id.tv_minMinScore,if (zhuanyeInfo.minScore == null || zhuanyeInfo.minScore == "") "--" else zhuanyeInfo.minScore)
        holder.setText(R.id.tv_minMinRank,if (zhuanyeInfo.minRanking == null || zhuanyeInfo.minRanking == "") "--" else zhuanyeInfo.minRanking)


        //录取类型：冲、稳、保、难

        if (serviceType == "1"){
            // A null type becomes "" here, so in this branch visibility depends only on
            // probability > 0; probability 0 hides the label but keeps its space through
            // INVISIBLE.
            if (zhuanyeInfo.type == null) zhuanyeInfo.type = ""
            if (zhuanyeInfo.type != null && zhuanyeInfo.probability > 0){
                holder.getView<TextView>(R.id.tv_type).visibility = View.VISIBLE
            }else{
                holder.getView<TextView>(R.id.tv_type).visibility = View.INVISIBLE
            }

            if (zhuanyeInfo.type != null){
                holder.getView<TextView>(R.id.tv_type).setTextColor(context.resources.getColor(R.color.white))
            }
            // The label reads type then probability, e.g. "稳 62%".
            holder.getView<TextView>(R.id.tv_type).text = "${zhuanyeInfo.type} ${zhuanyeInfo.probability}%"
            // Only the four types 冲, 稳, 保 and 难 set a background, and 冲 uses its own cour6 shape.
            when(zhuanyeInfo.type){
                "冲" -> {
                    holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_red_cour6)
                }
                "稳" -> {
                    holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_blue_cour5)
                }
                "保" -> {
                    holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_green_cour5)
                }
                "难" -> {
                    holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_red_cour5)
                }
            }
        }else{
            // Here a null type also hides the label, and the block below then leaves its text and
            // colours untouched.
            if (zhuanyeInfo.type != null && zhuanyeInfo.probability > 0){
                holder.getView<TextView>(R.id.tv_type).visibility = View.VISIBLE
            }else{
                holder.getView<TextView>(R.id.tv_type).visibility = View.INVISIBLE
            }
            if (zhuanyeInfo.type != null){
                holder.getView<TextView>(R.id.tv_type).text = "${zhuanyeInfo.type} ${zhuanyeInfo.probability}%"
                // Each type pairs a light background with a matching text colour; 保 and 难 share
                // color_C01444.
                when(zhuanyeInfo.type){
                    "冲" -> {
                        holder.getView<TextView>(R.id.tv_type).setTextColor(context.resources.getColor(R.color.color_f8b624))
                        holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_red_cour5_light)
                    }
                    "稳" -> {
                        holder.getView<TextView>(R.id.tv_type).setTextColor(context.resources.getColor(R.color.color_254FEF))
                        holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_blue_cour5_light)
                    }
                    "保" -> {
                        holder.getView<TextView>(R.id.tv_type).setTextColor(context.resources.getColor(R.color.color_C01444))
                        holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_green_cour5_light)
                    }
                    "难" -> {
                        holder.getView<TextView>(R.id.tv_type).setTextColor(context.resources.getColor(R.color.color_C01444))
                        holder.getView<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.shape_red_cour5_light)
                    }
                }
            }
        }
    }
}
