package com.melsario.aismart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BatchData
import com.melsario.aismart.views.DoubleCircleImageView

class BatchColorAdapter:    BaseQuickAdapter<BatchData, BaseViewHolder>(R.layout.item_batch_color,null),LoadMoreModule{

    /**
     * This holds 40 entries: the same 20 colours listed twice, so rows 20 to 39 repeat the colours
     * of rows 0 to 19. The index is the adapter position taken modulo the list size, so positions
     * from 40 on wrap around to the start of the list.
     */
    var colorList = mutableListOf(R.color.color_254FEF,R.color.color_C01444,R.color.color_FABB46,R.color.color_EE8BEE,R.color.color_8B008B,R.color.color_4B0082,R.color.color_7B68EE,R.color.color_0000CD,R.color.color_4682B4,R.color.color_48D1CC,R.color.color_3CB371,R.color.color_98FB98,R.color.color_7FFF00,R.color.color_FAFA00,R.color.color_FFD700,R.color.color_FF8C00,R.color.color_FF4500,R.color.color_BC8F8F,R.color.color_D3D3D3,R.color.color_696969,R.color.color_254FEF,R.color.color_C01444,R.color.color_FABB46,R.color.color_EE8BEE,R.color.color_8B008B,R.color.color_4B0082,R.color.color_7B68EE,R.color.color_0000CD,R.color.color_4682B4,R.color.color_48D1CC,R.color.color_3CB371,R.color.color_98FB98,R.color.color_7FFF00,R.color.color_FAFA00,R.color.color_FFD700,R.color.color_FF8C00,R.color.color_FF4500,R.color.color_BC8F8F,R.color.color_D3D3D3,R.color.color_696969)




    override fun convert(holder: BaseViewHolder, item: BatchData) {

        holder.setText(R.id.item_title,item!!.batchNum)
        // The dot and the title take the same colour, indexed by row position rather than by item.
        val rowColor = context.resources.getColor(colorList[holder.adapterPosition % colorList.size])
        holder.getView<DoubleCircleImageView>(R.id.iv_cirlce_color).setColor(rowColor)
        holder.getView<TextView>(R.id.item_title).setTextColor(rowColor)
    }
}
