/*
 * Binds one speciality per draggable row, showing its name and a badge with its type label and
 * probability. The badge background follows the label, and the badge shows only for a non-null
 * type with a positive probability.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Speciality

class SchemeSortItemAdapter : BaseQuickAdapter<Speciality, BaseViewHolder>(R.layout.item_scheme_detail_sort),DraggableModule {
    override fun convert(holder: BaseViewHolder, item: Speciality) {
        holder.setText(R.id.tv_specialityName, item.specialityName)
        // A null type is shown as "--", so type null with probability 40 gives "-- 40%".
        holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).text=(item.type?:"--") + " " + item.probability + "%"

        // Only three labels have their own background; any other non-null label, including "难",
        // gets the neutral light one, and a null type leaves the previous background in place.
        if (item.type!=null){
            when (item!!.type) {
                "保" -> {
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type)
                        .setBackgroundResource(R.drawable.shape_green_cour5)
                }
                "冲" -> {
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type)
                        .setBackgroundResource(R.drawable.shape_red_cour6)
                }
                "稳" -> {
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type)
                        .setBackgroundResource(R.drawable.shape_blue_cour5)
                }
                else -> {
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type)
                        .setBackgroundResource(R.drawable.shape_hard_cour5_light)

                }
            }
        }
        // Visibility is set in both branches so a recycled row does not keep a badge from an
        // earlier item.
        if(item.type!=null&&item.probability>0){
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).visibility=View.VISIBLE
        }else{
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).visibility=View.GONE
        }

    }


}
