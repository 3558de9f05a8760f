/*
 * Binds each university in a scheme to a draggable row whose layout depends on serviceType. Values
 * "0" and "2" show a university-level type badge and a numbered list of all specialities behind an
 * expand control. Any other value shows only the first speciality, with its own badge. A second
 * pass then styles that per-speciality badge: solid backgrounds for "1" and light backgrounds for
 * the rest. Taps on the expand control and the top control go to the caller's child-click
 * listener, which handles what those taps do.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchemeDetailUniversityVo

class SchemeSortAdapter  : BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_sort0),DraggableModule {
    /**
     * Registers the two child views whose taps reach the adapter's child-click listener; nothing
     * in this class reacts to those taps itself.
     */
    init {
        addChildClickViewIds(R.id.tv_scheme_sort_zhankai)
        addChildClickViewIds(R.id.tv_top)
    }
    override fun convert(holder: BaseViewHolder, item: SchemeDetailUniversityVo) {
        // Row 0 hides the top control and every other row shows it; both branches are set because
        // a recycled holder keeps whatever visibility it last had.
        if(holder.adapterPosition==0){
            holder.getView<TextView>(R.id.tv_top).visibility=View.GONE
        }else{
            holder.getView<TextView>(R.id.tv_top).visibility=View.VISIBLE
        }
        // The shown index is one-based, so adapterPosition 2 displays "3".
        holder.setText(com.melsario.aismart.R.id.tv_index,(holder.adapterPosition+1).toString())
        holder.setText(com.melsario.aismart.R.id.tv_universityName,item.universityName)
        // For example, level "A", nature "B" and tag "x，y" give "A B /x y": full-width commas in
        // the tag become spaces, and a null tag becomes "--".
        holder.setText(com.melsario.aismart.R.id.tv_universityCode,item.schoolLevel+" "+item.schoolNature+" /"+(item.universityTag?.replace("，"," ")?:"--"))

        if(item.serviceType=="2"||item.serviceType=="0"){
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).visibility=View.VISIBLE
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).text=item.type + " " + item.probability + "%"
            // The text is set first and then hidden when probability is zero or negative.
            if(item.probability<=0){
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).visibility=View.GONE
            }else{
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).visibility=View.VISIBLE
            }
            // Text colour follows the type label; two of the four known labels share color_C01444,
            // and any other value, including null, falls back to grey.
            when(item!!.type){
                "保"->{
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).setTextColor(context.resources.getColor(R.color.color_57BC9E))
                }
                "冲"->{
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).setTextColor(context.resources.getColor(R.color.color_C01444))
                }
                "稳"->{
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).setTextColor(context.resources.getColor(R.color.color_254FEF))
                }
                "难"->{
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).setTextColor(context.resources.getColor(R.color.color_C01444))
                }
                else->{
                    holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).setTextColor(context.resources.getColor(R.color.color_8C8C8C))

                }
            }
            // In this mode the per-speciality badge is hidden, and the expand control stays
            // visible unless there is exactly one speciality, so an empty list still shows it.
            holder.getView<TextView>(R.id.tv_scheme_sort_type).visibility=View.GONE
            holder.getView<LinearLayout>(R.id.tv_scheme_sort_zhankai).visibility=View.VISIBLE
            if(item.specialityList.size==1){
                holder.getView<LinearLayout>(R.id.tv_scheme_sort_zhankai).visibility=View.GONE
            }
            // Joins all speciality names as numbered, semicolon-terminated entries; Math and Law
            // give "1.Math;2.Law;".
            var trem="";
            for((index2,bean2) in item.specialityList!!.withIndex()){
                trem+=(index2+1).toString()+"."+bean2.specialityName+";"
            }
            holder.setText(R.id.tv_specialityName,trem)
        }else{
            // Every other serviceType reads specialityList[0] without a check, so the list must be
            // non-empty here or the get throws.
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_university_type).visibility=View.GONE
            holder.getView<TextView>(R.id.tv_scheme_sort_type).visibility=View.VISIBLE
            holder.setText(R.id.tv_specialityName,item!!.specialityList!!.get(0)!!.specialityName)
            // The badge shows only when the first speciality has a type and a positive
            // probability.
            if(item!!.specialityList!!.get(0)!!.type!=null&&item!!.specialityList!!.get(0)!!.probability>0){
                holder.getView<TextView>(R.id.tv_scheme_sort_type).visibility=View.VISIBLE
            }else{
                holder.getView<TextView>(R.id.tv_scheme_sort_type).visibility=View.GONE
            }
            holder.getView<LinearLayout>(R.id.tv_scheme_sort_zhankai).visibility=View.GONE
        }

          // Second pass over the same badge: "1" rows get white text and solid backgrounds,
          // overriding the text and colour set above.
          if(item.serviceType=="1"){
              if(item!!.specialityList!!.get(0)!!.type!=null) {
                  holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.white))
                  holder.getView<TextView>(R.id.tv_scheme_sort_type).text =
                      item.specialityList?.get(0)?.type + " " + item.specialityList?.get(0)?.probability + "%"

                  // Type is already non-null here, so only probability decides; a non-positive
                  // value ends as INVISIBLE, replacing the earlier GONE, so the badge keeps its
                  // space in the layout.
                  if (item!!.specialityList!!.get(0)!!.type!=null&&item!!.specialityList!!.get(0)!!.probability>0) {
                      holder.getView<TextView>(R.id.tv_scheme_sort_type).visibility = View.VISIBLE
                  } else {
                      holder.getView<TextView>(R.id.tv_scheme_sort_type).visibility = View.INVISIBLE
                  }
                  // Each known label picks a solid background; an unknown label leaves the
                  // background as it was and only turns the text grey.
                  when (item!!.specialityList!!.get(0)!!.type) {
                      "保" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_green_cour5)
                      }
                      "冲" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_red_cour6)
                      }
                      "稳" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_blue_cour5)
                      }
                      "难" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_red_cour5)
                      }
                      else -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.color_8C8C8C))

                      }
                  }
              }
              // A null type gets placeholder text in place of the label and percentage.
              if(item!!.specialityList!!.get(0)!!.type==null){
                  holder.getView<TextView>(R.id.tv_scheme_sort_type).text = "-- --%"
              }

          } else if(item.specialityList.isNotEmpty()){
              if(item!!.specialityList!!.get(0)!!.type!=null) {
                  holder.getView<TextView>(R.id.tv_scheme_sort_type).text =
                      item.specialityList?.get(0)?.type + " " + item.specialityList?.get(0)?.probability + "%"

                  // Each known label sets a matching text colour and light background; any other
                  // label uses the neutral light background with color_646464 text.
                  when (item!!.specialityList!!.get(0)!!.type) {
                      "保" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.color_57BC9E))
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_green_cour5_light)
                      }
                      "冲" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.color_f8b624))

                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_red_cour5_light)
                      }
                      "稳" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.color_254FEF))
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_blue_cour5_light)
                      }
                      "难" -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_red_cour5_light)
                          holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.color_C01444))

                      }
                      else -> {
                          holder.getView<TextView>(R.id.tv_scheme_sort_type)
                              .setBackgroundResource(R.drawable.shape_hard_cour5_light)
                          holder.getView<TextView>(R.id.tv_scheme_sort_type).setTextColor(context.resources.getColor(R.color.color_646464))


                      }
                  }
              }
              // Same placeholder as the "1" branch when the first speciality has no type.
              if(item!!.specialityList!!.get(0)!!.type==null){
                  holder.getView<TextView>(R.id.tv_scheme_sort_type).text = "-- --%"
              }
          }
    }

}
