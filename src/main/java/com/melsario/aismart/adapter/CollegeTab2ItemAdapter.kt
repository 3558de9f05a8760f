/*
 * Binds the speciality entries of one group inside a nested list: name with code, schooling
 * length, graduate info and a hot badge. The group title and entry count appear only above the
 * first row. setTitleName must be called before rows bind, as CollegeTab2Adapter does.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne

class CollegeTab2ItemAdapter :
    BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_college_tab2_item), LoadMoreModule {

    /**
     * This is the group title shown in position 0's header, and it stays empty until setTitleName
     * runs.
     */
    var mTitle = ""
    fun setTitleName(name:String){
        mTitle = name
    }

    override fun convert(
        holder: BaseViewHolder,
        item: LevelOne
    ) {
        // 设置值
        holder.setText(R.id.school_name, item.specialityName + "-" + (item.specialityCode?: "--"))
        // A null length gives "--" here, but the block below hides the view in that case, so the
        // "--" is never seen.
        holder.setText(R.id.school_address, "${item.lengthOfSchooling?: "--"}")
        // The graduate label is hidden when null and shown with its value otherwise; both branches
        // set visibility for recycled holders.
        if (item.graduate == null){
            holder.getView<TextView>(R.id.tv_graduate_item).visibility = View.GONE
        }else{
            holder.getView<TextView>(R.id.tv_graduate_item).visibility = View.VISIBLE
            holder.setText(R.id.tv_graduate_item, item.graduate?: "--")
        }

        if (item.lengthOfSchooling == null){
            holder.getView<TextView>(R.id.school_address).visibility = View.GONE
        }else{
            holder.getView<TextView>(R.id.school_address).visibility = View.VISIBLE
        }

        var mPrkm = holder.getView<TextView>(R.id.tv_top_count)
        // Only the first row carries the group header. For example, title "Engineering" with 5
        // entries gives "Engineering (5个)". Other rows hide the header so recycled views do not
        // repeat it.
        if (holder.position == 0){
            mPrkm?.text = mTitle + " ("+data.size+"个)"
            mPrkm?.visibility = View.VISIBLE
        }else{
            mPrkm?.visibility = View.GONE
        }

        // A recommend value of 1 shows the hot icon. Any other value uses INVISIBLE, which still
        // keeps the icon's space in the layout.
        if (item.recommend == 1){
            holder.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.iv_hot).visibility = View.INVISIBLE
        }
    }

}
