/*
 * Renders each university's name, level and nature, with a nested list of its specialities drawn
 * by a SchemeDetailItemAdapter. It implements LoadMoreModule, so whoever owns the list can attach
 * paged loading.
 */
package com.melsario.aismart.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchemeDetailUniversityVo

class SchemeNewSpecialityAdapter :
    BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_new_speciality),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SchemeDetailUniversityVo) {
        holder.setText(R.id.tv_universityName, item.universityName)
        // There is no null fallback here, so Kotlin string templates print a missing level as
        // "null", for example "null/B".
        holder.setText(R.id.tv_universityCode, "${item.schoolLevel}/${item.schoolNature}")

        // A new inner adapter is created on each bind, so every row shows its own
        // item.specialityList.
        var avdapter = SchemeDetailItemAdapter()
        holder.getView<RecyclerView>(R.id.recycler_zhiyuanbiao_detail_detail).adapter = avdapter
        avdapter.setList(item.specialityList)

    }
}
