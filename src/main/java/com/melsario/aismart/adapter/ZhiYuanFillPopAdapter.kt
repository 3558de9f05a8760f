/*
 * Binds each SpecialityInfo to one row of item_zhiyuan_fill_pop. A row shows the speciality name
 * with an optional trailing icon, codes and plan count, the minimum score and rank, the length of
 * schooling and fee, a coloured chance badge, and an add button. The base adapter calls convert
 * for every row it binds. Rows are recycled, so each toggled view gets its look set in both
 * branches. Clicks on the two registered child views go to the host's child-click listener, and
 * LoadMoreModule lets the host page in more items.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import com.melsario.aismart.bean.SpecialityInfo
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.StringUtil
import com.yechaoa.yutilskt.LogUtil

class ZhiYuanFillPopAdapter : BaseQuickAdapter<SpecialityInfo, BaseViewHolder>(R.layout.item_zhiyuan_fill_pop),
    LoadMoreModule {


    init {
        // Only views registered here report taps through the adapter's item-child click listener,
        // so the host can tell the add button apart from the score area.
        addChildClickViewIds(R.id.ll_add, R.id.ll_fenShu_bg)
    }

    override fun convert(holder: BaseViewHolder, item: SpecialityInfo) {
        LogUtil.e("item: $item")
        // The three trailing spaces give the icon a character to replace. For "数学   " (length 5)
        // the span covers index 4 to 5, which leaves two spaces between the name and the icon.
        val txt = item.specialityName + "   "
        val shopSpannable = SpannableStringBuilder(txt)


        if (item.specialityType != null) {
            var drawable: Drawable? = null
            // Type "1" and type "2" each pick their own icon, and any other non-null type leaves
            // drawable null.
            if (item.specialityType.equals("1")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_zhuanye_xin)
            } else if (item.specialityType.equals("2")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_zhuanye_bian)
            }

            // The box spans 16.5dp wide, and on y from -3 px down to 15dp, which lifts the image
            // slightly against the text line.
            drawable?.setBounds(0, -3, DipPxUtil.dip2px(context, 16.5f), DipPxUtil.dip2px(context, 15f))

            val span = drawable?.let { ImageSpan(it) }
            shopSpannable.setSpan(span, txt.length - 1, txt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.setText(R.id.tv_specialityName, shopSpannable)

        holder.setText(R.id.tv_remark, item.remark)
        holder.setText(R.id.tv_specialityCode, item.specialityCode)
        // toString turns subjectType into text whatever its declared type.
        holder.setText(R.id.tv_subjectType, item.subjectType.toString())

        holder.setText(R.id.tv_planNum, item.planNum + "人")
        if (item.aiFlag) {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.GONE
        }
        // A null or empty minimum score shows as "--", and the minimum rank below follows the same
        // rule.
        holder.setText(
            R.id.tv_minMinScore,
            (if (item.minScore != null && item.minScore != "") item.minScore else "--").toString()
        )

        holder.setText(
            R.id.tv_minMinRank,
            (if (item.minRanking != null && item.minRanking != "") item.minRanking else "--").toString()
        )


        // The plan label uses years, while both the minimum score and minimum rank labels use
        // year1, so those two rows always name the same year.
        holder.setText(R.id.tv_plan_year, StringUtil().formatStrYears(item.years) + "年计划:")
        holder.setText(R.id.tv_year_minMinScore, StringUtil().formatStrYears(item.year1) + "年最低分:")
        holder.setText(R.id.tv_year_minMinRank, StringUtil().formatStrYears(item.year1) + "年最低位次:")

        // For example, educationalSystem "4" with tuitionFee 5000 gives "4/5000元". With both
        // missing it gives "--/--元".
        holder.setText(
            R.id.tv_educationalSystem,
            (if (item.educationalSystem != null && item.educationalSystem != "") item.educationalSystem else "--")
                .toString() + "/" + (item.tuitionFee ?: "--").toString() + "元"
        )


        // The badge text and background are set only when type is non-null. Each of the four known
        // type strings maps to its own background shape.
        if (item.type != null) {
            holder.getView<TextView>(R.id.tv_type_value).text = item.probability.toString() + "%"
            holder.getView<TextView>(R.id.tv_type_name).text = item.type
            when (item.type) {
                "冲" -> {
                    holder.getView<LinearLayout>(R.id.ll_type).setBackgroundResource(R.drawable.shape_red_cour6)
                }

                "稳" -> {
                    holder.getView<LinearLayout>(R.id.ll_type).setBackgroundResource(R.drawable.shape_blue_cour5)
                }

                "保" -> {
                    holder.getView<LinearLayout>(R.id.ll_type).setBackgroundResource(R.drawable.shape_green_cour5)
                }

                "难" -> {
                    holder.getView<LinearLayout>(R.id.ll_type).setBackgroundResource(R.drawable.shape_red_cour5)
                }
            }
        }
        // For example, probability 0 hides the badge even when a type is set. INVISIBLE keeps its
        // space, so row height and alignment stay the same.
        if (item.type != null && item.probability > 0) {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.INVISIBLE
        }
        // The add button shows its added state when schemeCheck is true and its add state
        // otherwise. Both branches set the background, text colour, label and icon, so a recycled
        // row never mixes the two states.
        if (item.schemeCheck) {
            holder.setBackgroundResource(R.id.ll_add, R.drawable.shape_text_bg_gray)
            holder.setTextColor(R.id.tv_add, Color.BLACK)
            holder.setText(R.id.tv_add, "已加入志愿")
            holder.setImageResource(R.id.iv_add_img, R.drawable.icon_added)
        } else {
            holder.setBackgroundResource(R.id.ll_add, R.drawable.shape_primary_unselect_cour5)
            holder.setTextColor(R.id.tv_add, context.resources.getColor(R.color.color_C01444))
            holder.setText(R.id.tv_add, "加入志愿表")
            holder.setImageResource(R.id.iv_add_img, R.drawable.icon_add_zhiyuan)
        }

    }


}
