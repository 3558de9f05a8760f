/*
 * Fills one comparison column per speciality from SpecialityCompareDetail, using "--" for several
 * missing values. Recommended universities are joined into one multi-line text, and an iv_delete
 * tap goes to the child-click listener. Tapping item_title14 opens SpecialityDetailActivity with
 * the item's basicSpecialtyId under the "id" extra.
 */
package com.melsario.aismart.adapter

import android.content.Intent
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityCompareDetail
import com.melsario.aismart.module.speciality.SpecialityDetailActivity

class SpecialityComapreAdapter() : BaseQuickAdapter<SpecialityCompareDetail, BaseViewHolder>(R.layout.item_speciality_comapre_detail) ,LoadMoreModule {
    init {
        addChildClickViewIds(com.melsario.aismart.R.id.iv_delete)


    }
    override fun convert(holder: BaseViewHolder, item: SpecialityCompareDetail) {
        holder.setText(R.id.item_title1,(item!!.educationalLevel?:"--"))
        holder.setText(R.id.item_title2,(item!!.subjectCategoriesName?:"--"))
        holder.setText(R.id.item_title3,(item!!.specialityCategoryName?:"--"))

        holder.setText(R.id.item_title4,("  "+item!!.coreCurriculum?:"--"))
        holder.setText(R.id.item_title5,(item!!.lengthOfSchooling?:"--"))
        holder.setText(R.id.item_title6,(item!!.subjectRequired?:"--"))
        holder.setText(R.id.item_title7,(item!!.sexRatio?:"--"))
        holder.setText(R.id.item_title8,(item!!.payLevel?:"--"))

        // Each name is prepended, so the list appears reversed and every line ends in a newline:
        // ["A","B"] gives "B\nA\n". An empty list shows "--".
        if(item!!.recommendUniversityList.size>0){
            var tmeja=""
            item!!.recommendUniversityList?.forEach {
                tmeja=it+"\n"+tmeja
            }
            holder.setText(R.id.item_title9,tmeja)
        }else{
            holder.setText(R.id.item_title9,("--"))

        }

        holder.setText(R.id.item_title11,(item!!.graduate?:"--"))
        holder.setText(R.id.item_title12,("  "+item!!.researchDirection?:"--"))
        holder.setText(R.id.item_title13,("  "+item!!.educationDirection?:"--"))
        // The listener is set again on every bind and captures the current item, so a recycled row
        // opens the speciality it now shows.
        holder.getView<TextView>(R.id.item_title14).setOnClickListener {
            context.startActivity(Intent(context,SpecialityDetailActivity::class.java).apply {
                putExtra("id",item!!.basicSpecialtyId)
            })
        }

    }


}
