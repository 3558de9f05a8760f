/*
 * Binds the child rows of the speciality picker. Each LevelOne child shows its name and code,
 * optional schooling length and graduate text, a hot icon, and a checkbox drawn from isChoose.
 * This adapter only displays the flag; SpecialitySelectAdapter flips isChoose on tap and then
 * refreshes this list.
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

/**
 * des：专业下拉选择Adapter
 */
class SpecialitySelectItemAdapter() :
    BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_college_tab2_item_check),
    LoadMoreModule {

    var mTitle = ""

    /**
     * Called by the parent adapter with the category name before the children are set.
     */
    fun setTitleName(name: String) {
        mTitle = name
    }

    override fun convert(holder: BaseViewHolder, item: LevelOne) {

        // A missing code renders as "--", so name A with a null code shows "A---".
        holder.setText(
            R.id.school_name,
            item.specialityName + "-" + formatValue(item.specialityCode)
        )
        // INVISIBLE rather than GONE keeps the view's space, so rows without a schooling length
        // keep the same layout as rows with one.
        if (item.lengthOfSchooling == null) {
            holder.getView<TextView>(R.id.school_address).visibility = View.INVISIBLE
        } else {
            holder.getView<TextView>(R.id.school_address).visibility = View.VISIBLE
            holder.setText(
                R.id.school_address, formatValue(item.lengthOfSchooling)
            )
        }

        // The graduate text follows the same rule: null hides it but keeps its space.
        if (item.graduate == null) {
            holder.getView<TextView>(R.id.tv_graduate_item).visibility = View.INVISIBLE
        } else {
            holder.getView<TextView>(R.id.tv_graduate_item).visibility = View.VISIBLE
            holder.setText(
                R.id.tv_graduate_item, formatValue(item.graduate)
            )
        }

        // The hot icon uses GONE, so its space collapses when it is hidden.
        if (item.artRecommend == 1) {
            holder.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.iv_hot).visibility = View.GONE
        }

        if (item.recommend == 1) {
            holder.getView<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.iv_hot).visibility = View.GONE
        }


        // The checkbox is drawn with setImageResource, whereas the parent's select-all icon uses a
        // background resource.
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_checkbox).setImageResource(R.drawable.icon_checked)
        } else {
            holder.getView<ImageView>(R.id.iv_checkbox).setImageResource(R.drawable.icon_uncheck)
        }


    }

    /**
     * Null becomes "--"; other values pass through as they are.
     */
    fun formatValue(value: String?): String {
        return value ?: "--"
    }
}
