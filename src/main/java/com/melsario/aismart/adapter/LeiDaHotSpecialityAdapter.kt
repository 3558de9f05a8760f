/*
 * Binds ranked hot specialities into a paged list. Each row shows a rank taken from its adapter
 * position, the speciality name, the hot value and up to three tags in a flow layout, and the
 * picture is always hidden. LoadMoreModule lets the host append further pages to the same adapter.
 */
package com.melsario.aismart.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BoardHotSpecialtyVo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class LeiDaHotSpecialityAdapter() :
    BaseQuickAdapter<BoardHotSpecialtyVo, BaseViewHolder>(R.layout.item_chao_ren_qi), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BoardHotSpecialtyVo) {
        // The rank is one-based, so position 0 shows "1".
        holder.setText(com.melsario.aismart.R.id.tv_index, (holder.adapterPosition + 1).toString())
        // Only the top three rows get their own colours. Every other row is reset to black, which
        // a recycled holder needs.
        if (holder.adapterPosition == 0) {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_FF0000))
        } else if (holder.adapterPosition == 1) {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_F5624A))
        } else if (holder.adapterPosition == 2) {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_F9BE2F))
        } else {
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.black))
        }
        holder.setText(R.id.school_name, item.specialtyName)
        holder.setText(R.id.tv_hot_value, item.hotNum.toString())
        val flowLayout = holder.getView<TagFlowLayout>(com.melsario.aismart.R.id.flowLayout)
        // Tags are collected in tag1, tag2, tag3 order, skipping null or empty ones, so a row may
        // show zero to three tags.
        val mVals: MutableList<String> = ArrayList()
        if (item.tag1 != null && item.tag1!!.isNotEmpty()) {
            mVals.add(item.tag1!!)
        }
        if (item.tag2 != null && item.tag2!!.isNotEmpty()) {
            mVals.add(item.tag2!!)
        }
        if (item.tag3 != null && item.tag3!!.isNotEmpty()) {
            mVals.add(item.tag3!!)
        }
        flowLayout.visibility = View.VISIBLE
        // A new TagAdapter is set on each bind, so a recycled flow layout does not keep the
        // previous row's tags.
        flowLayout.adapter = object : TagAdapter<String>(mVals) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = LayoutInflater.from(context).inflate(R.layout.item_tree3_item, flowLayout, false) as TextView
                tv.text = s
                return tv
            }
        }
        holder.getView<ImageView>(R.id.school_picture).visibility = View.GONE
    }
}
