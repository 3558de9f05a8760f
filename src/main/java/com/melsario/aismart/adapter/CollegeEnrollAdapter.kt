/*
 * Renders a ranked list of BoardTop10SchoolEnrollmentNVo rows: a "NO n" index colored by place,
 * the school name, tags in a flow layout and a circular logo. isShowRankHot decides whether the
 * hot-value view is visible. It is read only during binding, so a change shows only on rows bound
 * after it. LoadMoreModule lets the base adapter add more pages.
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
import com.melsario.aismart.bean.BoardTop10SchoolEnrollmentNVo
import com.melsario.aismart.utils.GlideImageLoader
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class CollegeEnrollAdapter : BaseQuickAdapter<BoardTop10SchoolEnrollmentNVo, BaseViewHolder>(R.layout.item_chao_ren_qi), LoadMoreModule{

    //热度
    var isShowRankHot : Boolean = false

    override fun convert(holder: BaseViewHolder, item: BoardTop10SchoolEnrollmentNVo) {


        // Visibility is set both ways on every bind, so recycled holders follow the current flag.
        // The text of tv_hot_value is not set here.
        if(isShowRankHot){
            holder.getView<TextView>(R.id.tv_hot_value).visibility = View.VISIBLE
        }else{
            holder.getView<TextView>(R.id.tv_hot_value).visibility = View.GONE
        }

        // The index is the position plus one, so the first row reads "NO 1".
        holder.setText(com.melsario.aismart.R.id.tv_index, "NO ${holder.adapterPosition+1}")

        // Positions 0, 1 and 2 each get their own color, and every other row is set back to black.
        // Without that reset, a recycled holder from the top three would keep its color.
        when {
            holder.adapterPosition == 0 -> {
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_FF0000))
            }
            holder.adapterPosition == 1 -> {
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_F5624A))
            }
            holder.adapterPosition==2 -> {
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.color_F9BE2F))
            }
            else -> {
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_index).setTextColor(context.resources.getColor(R.color.black))
            }
        }

        holder.setText(R.id.school_name, item.schoolName)

        var flowLayout = holder.getView<TagFlowLayout>(com.melsario.aismart.R.id.flowLayout)
        var strings: List<String> = ArrayList()
        // The layout is hidden first and shown only when tags exist, so a row without tags never
        // shows chips left over from an earlier row.
        flowLayout.visibility = View.GONE

        item.universityTag?.let {
            strings = it.split("，")
            // split always returns at least one element, so this holds for any non-null string.
            // Even an empty string yields one empty chip.
            if ((strings.size) > 0) {
                flowLayout.visibility = View.VISIBLE
                flowLayout.adapter = object : TagAdapter<String>(strings) {

                    override fun getView(parent: FlowLayout, position: Int, s: String): View {
                        val tv = LayoutInflater.from(context)
                            .inflate(R.layout.item_tree3_item, flowLayout, false) as TextView
                        tv.text = s
                        return tv
                    }
                }
            }
        }

        // The logo view is made visible here, and the image is loaded into it.
        if (item.universityLogo != null) {
            holder.getView<ImageView>(R.id.school_picture).visibility = View.VISIBLE
            GlideImageLoader().displayImageCircle(context, item.universityLogo, holder.getView(R.id.school_picture))
        }
    }
}
