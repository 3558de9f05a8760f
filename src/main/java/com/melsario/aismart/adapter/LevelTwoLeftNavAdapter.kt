/*
 * Drives a left-hand navigation list where chosen entries get black text on white and the rest
 * grey text on a tinted background. setChoose clears the flag on every entry of mDatas, marks one
 * entry, then redraws the whole list.
 */
package com.melsario.aismart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne

class LevelTwoLeftNavAdapter : BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_left_recycleview) {
    var mDatas: List<LevelOne> = ArrayList<LevelOne>()

    override fun convert(holder: BaseViewHolder, item: LevelOne) {
        if (item.isChoose == true) {
            holder.getView<TextView>(R.id.item_title).setTextColor(context.resources.getColor(R.color.black))
            holder.setBackgroundColor(R.id.item_title, context.resources.getColor(R.color.white))
        }else{
            holder.getView<TextView>(R.id.item_title).setTextColor(context.resources.getColor(R.color.color_747474))
            holder.setBackgroundColor(R.id.item_title, context.resources.getColor(R.color.color_FEF8FA))
        }
        holder.setText(R.id.item_title, item.specialityName)
    }

    /**
     * position must be a valid index into mDatas. mDatas must hold the same objects the adapter
     * displays for the new highlight to appear.
     */
    fun setChoose(position: Int) {
        for (one in mDatas) {
            one.isChoose = false
        }
        mDatas[position].isChoose = true
        notifyDataSetChanged()
    }


}
