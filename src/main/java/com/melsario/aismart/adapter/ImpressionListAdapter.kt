/*
 * Binds each impression string, unchanged, as the text of tv_impression in an item_impression_list
 * row; the adapter adds no click handling of its own.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R

/**
 * The impression chips of a speciality; tapping one shows its full text.
 */
class ImpressionListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_impression_list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_impression, item)
    }
}
