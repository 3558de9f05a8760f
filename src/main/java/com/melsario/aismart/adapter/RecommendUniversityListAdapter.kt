/*
 * Shows recommended universities as a name plus a circular logo. Every bind creates a new
 * GlideImageLoader instance and passes it the row's logo and its ImageView.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.RecommendUniversity
import com.melsario.aismart.utils.GlideImageLoader

class RecommendUniversityListAdapter():
    BaseQuickAdapter<RecommendUniversity, BaseViewHolder>(R.layout.item_recommenduniversity) {
    override fun convert(holder: BaseViewHolder, item: RecommendUniversity) {
        holder.setText(R.id.item_name,item.universityName)
        GlideImageLoader().displayImageCircle(context,item.universityLogo,holder.getView<ImageView>(R.id.iv_pic))
    }
}
