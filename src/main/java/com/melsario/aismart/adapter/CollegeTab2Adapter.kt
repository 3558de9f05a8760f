/*
 * Shows a school's specialities in groups. Each LevelOne row hosts a nested list of its children,
 * and tapping a child opens SpecialityDetailActivity with that child's id.
 */
package com.melsario.aismart.adapter

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.module.speciality.SpecialityDetailActivity

//学校专业
class CollegeTab2Adapter :
    BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_college_tab2), LoadMoreModule {


    override fun convert(
        holder: BaseViewHolder,
        item: LevelOne
    ) {

        // A new child adapter is created on every bind and attached to the row's nested
        // RecyclerView, so the nested list shows the current item's title and children.
        var mSpecialityAdapter: CollegeTab2ItemAdapter = CollegeTab2ItemAdapter()
        mSpecialityAdapter?.let {
            it.setTitleName(item.specialityName)
            holder.getView<RecyclerView>(R.id.recycler_speciality_item).adapter = it
            it.setList(item.children)
            it.setOnItemClickListener { adapter, view, position ->
                var intent = Intent(context,SpecialityDetailActivity::class.java)
                // The id comes from the child adapter's data at the tapped position and is passed
                // under the "id" extra.
                intent.putExtra("id",mSpecialityAdapter.data.get(position).id)
                context.startActivity(intent)
            }
        }

    }


}
