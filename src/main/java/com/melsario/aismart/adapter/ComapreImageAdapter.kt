/*
 * Uses the same grouping helpers as ComapreAdapter over its own fruitList. Each row shows only the
 * university name and its logo drawn as a circle through GlideImageLoader, with a delete child
 * click.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CompareDetail
import com.melsario.aismart.utils.GlideImageLoader

class ComapreImageAdapter :
    BaseQuickAdapter<CompareDetail, BaseViewHolder>(R.layout.item_college_comapre_detail_image), LoadMoreModule {

    var fruitList: List<CompareDetail>? = null


    /**
     * A row is a header when it is first or when its university name changes from the row before.
     * With fruitList unset, only position 0 qualifies.
     */
    fun isGroupHeader(position: Int): Boolean {
        return position == 0 || getGroupName(position) != getGroupName(position - 1)
    }

    fun getGroupName(position: Int): String? {
        if (fruitList != null) {
            val section = fruitList!![position]
            if (section != null) return  section.universityName
        }
        return null
    }


    override fun convert(
        holder: BaseViewHolder,
        item: CompareDetail
    ) {
        holder.setText(R.id.item_name, item.universityName)
        // A new GlideImageLoader is built on each bind to load the logo into iv_pic.
        GlideImageLoader().displayImageCircle(context, item.universityLogo,  holder.getView<ImageView>(R.id.iv_pic))
    }

    init {
        addChildClickViewIds(com.melsario.aismart.R.id.iv_delete)
    }

}
