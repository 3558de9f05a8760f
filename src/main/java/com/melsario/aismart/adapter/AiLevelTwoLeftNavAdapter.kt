/*
 * Shows LevelOne entries as a navigation column where one entry at a time is marked chosen.
 * convert paints each row from its isChoose flag: chosen rows are black on white, others grey on
 * pink. setChoose clears every flag, sets the one at the given position and redraws the whole
 * list.
 */
package com.melsario.aismart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne

class AiLevelTwoLeftNavAdapter (data: MutableList<LevelOne>): BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_left_recycleview, null) {

    /**
     * setChoose changes the flags on the objects in this list, so a row only changes when the
     * adapter shows those same objects.
     */
    var mDatas: List<LevelOne> = data
    init {
        var mutableListOf= mutableListOf<LevelOne?>()
    }


    override fun convert(holder: BaseViewHolder, item: LevelOne) {

        if (item!!.isChoose) {
            holder.getView<TextView>(R.id.item_title).setTextColor(context.resources.getColor(R.color.black)) //黑
            holder.setBackgroundColor(R.id.item_title, context.resources.getColor(R.color.white)) //白
        } else {
            holder.getView<TextView>(R.id.item_title).setTextColor(context.resources.getColor(R.color.color_747474)) //灰
            holder.setBackgroundColor(R.id.item_title, context.resources.getColor(R.color.color_FEF8FA)) //粉
        }
        holder.setText(R.id.item_title,item!!.specialityName)
    }


    /**
     * An empty list returns with no change; a position outside mDatas makes the indexing throw.
     */
    fun setChoose(position: Int) {
        if (mDatas.isNullOrEmpty()) {
            return
        }
        for (bean in mDatas!!) {
            bean.isChoose = false
        }
        mDatas[position].isChoose = true
        notifyDataSetChanged()
    }
}
