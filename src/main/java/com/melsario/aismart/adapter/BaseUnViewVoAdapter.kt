/*
 * Binds each BaseUniversityViewVo by loading its imageUrl into the row's image view with rounded
 * corners.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BaseUniversityViewVo
import com.melsario.aismart.utils.GlideImageLoader

/**
 * 基地view
 */
class BaseUnViewVoAdapter: BaseQuickAdapter<BaseUniversityViewVo, BaseViewHolder>(R.layout.item_baseunview_vo,null) {

    /**
     * A new GlideImageLoader is made for every bind, and no other field of the item is shown.
     */
    override fun convert(holder: BaseViewHolder, item: BaseUniversityViewVo) {
        // Loads the image with 10 as the corner rounding argument.
        GlideImageLoader().displayImageRound(context,item!!.imageUrl,holder.getView<ImageView>(com.melsario.aismart.R.id.iv_image),10)
    }

}
