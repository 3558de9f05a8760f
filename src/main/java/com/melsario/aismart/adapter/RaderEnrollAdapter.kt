/*
 * Binds ranked university rows into a list that supports load-more. Each row gets a 1-based rank
 * number, the university name, an optional hot value, up to three tags in a flow layout and a
 * circular logo. The row position chooses the rank colour: the first three rows get their own
 * colours and every later row is black. isShowRankHot is read on each bind, so it controls the hot
 * value for every row bound after it changes.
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
import com.melsario.aismart.bean.BoardHotUniversityVo
import com.melsario.aismart.utils.GlideImageLoader
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class RaderEnrollAdapter(

) : BaseQuickAdapter<BoardHotUniversityVo, BaseViewHolder>(R.layout.item_chao_ren_qi), LoadMoreModule {
    /**
     * Rows that are already on screen keep their old hot-value visibility until they are bound
     * again.
     */
    var isShowRankHot = false

    override fun convert(holder: BaseViewHolder, item: BoardHotUniversityVo) {
        if (isShowRankHot){
            holder.getView<TextView>(R.id.tv_hot_value).visibility = View.VISIBLE
        }else{
            holder.getView<TextView>(R.id.tv_hot_value).visibility = View.GONE
        }
        // adapterPosition is zero-based, so the first row shows "1". The same position picks the
        // colour in the branches below.
        holder.setText(R.id.tv_index, "${holder.adapterPosition + 1}")
        // Every branch sets a colour. Without the final else, a recycled holder that last showed
        // row 0 would keep its red number.
        if (holder.adapterPosition == 0){
            holder.getView<TextView>(R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_FF0000))
        }else if (holder.adapterPosition == 1){
            holder.getView<TextView>(R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_F5624A))
        }else if (holder.adapterPosition == 2){
            holder.getView<TextView>(R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_F9BE2F))
        }else{
            holder.getView<TextView>(R.id.tv_index).setTextColor(context.resources.getColor(R.color.black))
        }
        holder.setText(R.id.school_name,item.universityName)
        holder.setText(R.id.tv_hot_value,item.hotNum.toString())
        holder.getView<ImageView>(R.id.school_picture).visibility = View.VISIBLE
        val tagFlowLayout = holder.getView<TagFlowLayout>(R.id.flowLayout)
        // The list is rebuilt on each bind and skips null or empty tags. A row with only tag2 set
        // shows one chip, and a row with no tags shows an empty flow layout.
        var chengDuLlist = arrayListOf<String>()
        if (!item.tag1.isNullOrEmpty()){
            chengDuLlist.add(item.tag1)
        }
        if (!item.tag2.isNullOrEmpty()){
            chengDuLlist.add(item.tag2)
        }
        if (!item.tag3.isNullOrEmpty()){
            chengDuLlist.add(item.tag3)
        }
        tagFlowLayout.visibility = View.VISIBLE

        // A new TagAdapter is assigned on every bind. It replaces any chips a recycled holder was
        // still showing.
        tagFlowLayout.adapter = object : TagAdapter<String>(chengDuLlist) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = LayoutInflater.from(context).inflate(R.layout.item_tree3_item, tagFlowLayout, false) as TextView
                tv.text = s;
                return tv
            }
        }
        if (item.universityLogo != null){
            GlideImageLoader().displayImageCircle(context, item.universityLogo, holder.getView<ImageView>(R.id.school_picture))
        }
    }
}
