/*
 * Renders a paged college list. Each row has a name, a line of location, nature and type, tags in
 * a flow layout, and a circular logo loaded through GlideImageLoader. LoadMoreModule lets the base
 * adapter add further pages at the end.
 */
package com.melsario.aismart.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.utils.GlideImageLoader
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class CollegeAdapter : BaseQuickAdapter<CollegeDetail, BaseViewHolder>(R.layout.item_college), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CollegeDetail) {
        holder.setText(R.id.school_name, item.universityName)
        // Each missing part shows as "--", so a college with only cityName "X" reads "X -- --".
        holder.setText(R.id.school_address, "${item.cityName ?: "--"} ${item.schoolNature ?: "--"} ${item.universityType ?: "--"}")

        var flowLayout = holder.getView<TagFlowLayout>(com.melsario.aismart.R.id.flowLayout)

        // Null or empty tags hide the layout, and any other value shows it. Setting visibility
        // both ways keeps a recycled holder from carrying over an earlier row's state.
        if (item.universityTag == null || item.universityTag == "") {
            flowLayout.visibility = View.GONE
        } else {
            flowLayout.visibility = View.VISIBLE
            item.universityTag?.let {
                // Tags are split on the full-width comma "，". "A，B" gives two chips, while "A,B"
                // gives one.
                val strings = it.split("，")
                if ((strings.size) >= 1) {
                    flowLayout.visibility = View.VISIBLE
                }
                // A new TagAdapter is set on every bind, and each chip is inflated from
                // item_tree2_item as a TextView.
                flowLayout.adapter = object : TagAdapter<String>(strings) {

                    override fun getView(parent: FlowLayout, position: Int, s: String): View {
                        val tv = LayoutInflater.from(context)
                            .inflate(R.layout.item_tree2_item, flowLayout, false) as TextView
                        tv.text = s
                        return tv
                    }
                }
            }
        }

        GlideImageLoader().displayImageCircle(context, item.universityLogo, holder.getView(R.id.school_picture))

    }
}
