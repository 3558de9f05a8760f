/*
 * Binds numbered college rows with a name, a four-part description, an optional rank line and a
 * circular logo. LoadMoreModule lets the base adapter append further pages.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.utils.GlideImageLoader

class CollegeConsultAdapter : BaseQuickAdapter<CollegeDetail, BaseViewHolder>(R.layout.item_college_consult), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CollegeDetail) {
        // The index is the adapter position plus one, so the first row reads 1. It changes only
        // when the row is bound again.
        holder.setText(com.melsario.aismart.R.id.tv_index, "${holder.adapterPosition+1}")
        holder.setText(R.id.school_name, item.universityName)
        holder.setText(R.id.school_address, "${item.cityName ?: "--"} ${item.schoolNature ?: "--"} ${item.universityType ?: "--"} ${item.schoolLevel ?: "--"}")

        // A null rank hides the view. Otherwise the view reads, for example, "排名5" for rank 5.
        if (item.universityRank == null) {
            holder.setText(R.id.school_level, "")
            holder.getView<TextView>(R.id.school_level).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.school_level).visibility = View.VISIBLE
            holder.setText(R.id.school_level, "排名${item.universityRank ?: "--"}")
        }
        // The image load is skipped when the logo is null.
        if (item.universityLogo != null) {
            GlideImageLoader().displayImageCircle(context, item.universityLogo, holder.getView(R.id.school_picture))
        }
    }
}
