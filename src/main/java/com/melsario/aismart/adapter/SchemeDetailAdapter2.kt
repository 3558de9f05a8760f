/*
 * Binds the same item_scheme_detail row as SchemeDetailAdapter, showing a plain university name,
 * the level/nature/tag line and the type badge. It has no score lines, navigation, schemeId or
 * click gate. Each bind creates a nested SchemeDetailItemAdapter for the item's specialityList.
 * That adapter only shows a toast when ll_fenShu_bg is tapped on an AI-flagged speciality.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchemeDetailUniversityVo

import es.dmoral.toasty.Toasty

class SchemeDetailAdapter2 :
    BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_detail),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SchemeDetailUniversityVo) {
        val index = holder.adapterPosition + 1
        holder.setText(R.id.tv_index, index.toString())
        // A null name shows "--"; no spans are applied here.
        holder.setText(R.id.tv_universityName,item.universityName ?:"--")

        // Example: schoolLevel null, schoolNature "B" and universityTag "x，y" give "-- B/x y".
        holder.setText(R.id.tv_universityCode,(item.schoolLevel ?: "--")  + " " + (item.schoolNature ?: "--")+ "/" + (item.universityTag?.replace("，"," ") ?:"--"  ))
        // This choice is overwritten right away by the type/probability check, which leaves
        // ll_type either VISIBLE or INVISIBLE.
        if (item.serviceType == "1"){
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.GONE
        }else{
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        }
        if (item.type != null && item.probability > 0) {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.INVISIBLE
        }
        // Probability is shown with a percent sign, so 20 becomes "20%".
        item.type?.let { type->
            holder.getView<TextView>(R.id.tv_type_value).text = "${item.probability}%"
            holder.getView<TextView>(R.id.tv_type_name).text = type
            // Only the three listed type values set a background here; any other value sets none.
            when (type) {
                "稳" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_blue_cour5)
                }
                "保" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_green_cour5)
                }
                "冲" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_primary_select_cour5)

                }
            }

        }


        val schemeDetailItemAdapter = SchemeDetailItemAdapter()
        // The listener indexes item.specialityList, the same list passed to setList below, so
        // positions line up.
        schemeDetailItemAdapter.setOnItemChildClickListener { adapter, view, position ->
             if (item.specialityList[position].aiFlag ){
                 when (view.id) {
                     R.id.ll_fenShu_bg -> {
                         Toasty.normal(context,"AI分数为通过大数据分析得出，仅供参考！").show()

                     }
                 }
             }
        }
        // The nested adapter is attached to the row's RecyclerView before its data is set.
        holder.getView<RecyclerView>(R.id.recycler_zhiyuanbiao_detail_detail).adapter = schemeDetailItemAdapter
        schemeDetailItemAdapter.setList(item.specialityList)

    }

}
