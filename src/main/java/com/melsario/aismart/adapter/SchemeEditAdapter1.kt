/*
 * Renders each university as a single row showing only its first speciality, with an optional
 * checkbox column. It implements DraggableModule, so rows can be reordered by dragging if the drag
 * feature is switched on. isShowCheckBox is read only while binding, so the list must be rebound
 * after it changes for the new value to show.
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
import com.melsario.aismart.bean.SchemeDetailUniversityVo

class SchemeEditAdapter1 :
    BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_edit0),
    DraggableModule {
    init {
        // Checkbox taps go to the item-child-click listener set by whoever owns this adapter.
        addChildClickViewIds(R.id.iv_checkbox)
    }
    /**
     * When false, the whole ll_check container is GONE and item.check is not drawn.
     */
    var isShowCheckBox = false
    override fun convert(holder: BaseViewHolder, item: SchemeDetailUniversityVo) {
        holder.setText(R.id.tv_universityName, item.universityName)
        holder.setText(
            R.id.tv_universityCode,
            "${item.schoolLevel ?: "--"} ${item.schoolNature ?: "--"}/${item.universityTag?.replace("，"," ") ?: "--"}"
        )
        holder.setText(R.id.tv_index, (holder.adapterPosition + 1).toString())
        // With an empty speciality list the speciality views are cleared and the badge is hidden.
        if (item.specialityList.size > 0) {
            // Only the first speciality is shown; any others in the list are not displayed in this
            // row.
            holder.setText(R.id.tv_specialityName, item.specialityList[0].specialityName)
            // A null remark is shown as "--".
            holder.setText(R.id.tv_remark, item.specialityList[0].remark ?: "--")
            if (item.specialityList[0].type != null) {
                holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_type_speciality).text =
                    "${item.specialityList[0].type} ${item.specialityList[0].probability}%"
                // Any type other than the first three, "难" included, gets the light hard
                // background.
                when (item.specialityList[0].type) {
                    "保" -> {
                        holder.getView<TextView>(R.id.tv_type_speciality)
                            .setBackgroundResource(R.drawable.shape_green_cour5)
                    }

                    "稳" -> {
                        holder.getView<TextView>(R.id.tv_type_speciality)
                            .setBackgroundResource(R.drawable.shape_blue_cour5)
                    }

                    "冲" -> {
                        holder.getView<TextView>(R.id.tv_type_speciality)
                            .setBackgroundResource(R.drawable.shape_red_cour6)
                    }
                    else -> {
                        holder.getView<TextView>(R.id.tv_type_speciality)
                            .setBackgroundResource(R.drawable.shape_hard_cour5_light)
                    }
                }
            }
            // This check overrides the VISIBLE set above, so type "保" with probability 0 ends up
            // GONE.
            if (item.specialityList[0].type != null&&item.specialityList[0].probability>0) {
                holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.GONE
            }
        } else {
            holder.setText(R.id.tv_specialityName, "")
            holder.setText(R.id.tv_remark, "--")
            holder.getView<TextView>(R.id.tv_type_speciality).visibility = View.GONE
        }

        if (isShowCheckBox) {
            holder.getView<LinearLayout>(R.id.ll_check).visibility = View.VISIBLE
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
