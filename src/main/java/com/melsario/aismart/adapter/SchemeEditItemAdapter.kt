/*
 * Renders one speciality row with its name, remark, a coloured type badge and an optional
 * checkbox. SchemeEditAdapter uses it as a nested list: it sets isShowCheckBox to true and
 * attaches the click listeners that flip Speciality.check. This adapter only draws the flag it
 * finds.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Speciality

class SchemeEditItemAdapter :
    BaseQuickAdapter<Speciality, BaseViewHolder>(R.layout.item_scheme_edit1_item),
    DraggableModule {
    init {
        // Clicks on this id reach the item-child-click listener, which SchemeEditAdapter sets to
        // toggle the speciality.
        addChildClickViewIds(R.id.iv_checkbox)
    }

    /**
     * This is read during binding only, so setting it before setList makes it apply to the first
     * draw.
     */
    var isShowCheckBox = false
    override fun convert(holder: BaseViewHolder, item: Speciality) {
        holder.setText(R.id.tv_specialityName, item.specialityName)
        holder.setText(R.id.tv_remark, item.remark)
        if (item.type != null) {
            holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_type_speciality).text =
                "${item.type} ${item.probability}%"
            // "难" uses the same red text and light red background as "冲"; any other type keeps the
            // colours it had before.
            when (item.type) {
                "保" -> {
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setTextColor(context.resources.getColor(R.color.color_57BC9E))
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setBackgroundResource(R.drawable.shape_green_cour5_light)
                }

                "稳" -> {
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setTextColor(context.resources.getColor(R.color.color_254FEF))
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setBackgroundResource(R.drawable.shape_blue_cour5_light)
                }

                "冲" -> {
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setTextColor(context.resources.getColor(R.color.color_C01444))
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setBackgroundResource(R.drawable.shape_red_cour5_light)
                }
                "难" -> {
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setBackgroundResource(R.drawable.shape_red_cour5_light)
                    holder.getView<TextView>(R.id.tv_type_speciality)
                        .setTextColor(context.resources.getColor(R.color.color_C01444))
                }
            }
        }
        // INVISIBLE, unlike the GONE used in the other adapters, keeps the badge's space, so
        // hidden badges do not shift the row layout.
        if (item.type != null&&item.probability>0) {
            holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.INVISIBLE
        }
        if (isShowCheckBox) {
            holder.getView<LinearLayout>(R.id.ll_check).visibility = View.VISIBLE
            // The icon mirrors item.check, which the owning adapter changes before calling
            // notifyDataSetChanged.
            if (item.check) {
                holder.getView<ImageView>(R.id.iv_checkbox)
                    .setImageResource(R.drawable.icon_checked)
            } else {
                holder.getView<ImageView>(R.id.iv_checkbox)
                    .setImageResource(R.drawable.icon_uncheck)
            }
        } else {
            holder.getView<LinearLayout>(R.id.ll_check).visibility = View.GONE
        }

    }
}
