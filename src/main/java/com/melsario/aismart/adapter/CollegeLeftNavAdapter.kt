/*
 * Renders the left-hand filter options (学校列表左侧筛选条件) with the chosen entry highlighted. convert
 * colours each row from its isChoose flag, and setChoose rewrites those flags and redraws.
 * setChoose works on the list handed to the constructor and kept in mDatas, not on the base
 * adapter's data, which is passed as null.
 */
package com.melsario.aismart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CollegeChose

//学校列表左侧筛选条件
class CollegeLeftNavAdapter(data: MutableList<CollegeChose>) :
    BaseQuickAdapter<CollegeChose, BaseViewHolder>(R.layout.item_left_recycleview, null) {


    var mDatas: MutableList<CollegeChose> = mutableListOf()

    override fun convert(
        holder: BaseViewHolder,
        item: CollegeChose
    ) {
        // The chosen entry gets black text on white and every other entry gets grey text on a pale
        // background. Both branches set both colours so that a recycled holder drops the previous
        // row's style.
        if (item.isChoose) {
            holder.getView<TextView>(R.id.item_title).setTextColor(context.resources.getColor(R.color.black))
            holder.setBackgroundColor(
                R.id.item_title,
                context.resources.getColor(R.color.white)
            )
        } else {
            holder.getView<TextView>(R.id.item_title).setTextColor(context.resources.getColor(R.color.color_747474))
            holder.setBackgroundColor(
                R.id.item_title,
                context.resources.getColor(R.color.color_FEF8FA)
            )
        }
        holder.setText(R.id.item_title, item.name)
    }

    /**
     * Clears isChoose on every entry in mDatas and then sets it on position, so afterwards only
     * that entry is flagged. position must lie within mDatas or the indexing throws. Every row is
     * redrawn because the previously chosen row changes too.
     */
    fun setChoose(position: Int) {
        mDatas?.let {
            it.forEach { CollegeChose ->
                CollegeChose.isChoose = false
            }
            it[position].isChoose = true
            notifyDataSetChanged()
        }
    }



    init {
        mDatas = data
    }

}
