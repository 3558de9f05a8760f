/*
 * Binds each EnrollScoreDetail to an item_enroll_score2 row and supports paged loading through
 * LoadMoreModule. convert fills the row's text fields, using formatValue to show "--" for null
 * values, and switches the AI badge and remark visibility per item. The ll_wenhao view is
 * registered in init, so taps on it go to whatever item-child click listener the host attaches to
 * this adapter.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.EnrollScoreDetail

class EnrollScoreAdapter : BaseQuickAdapter<EnrollScoreDetail, BaseViewHolder>(R.layout.item_enroll_score2), LoadMoreModule {
    var scoreType: Int = 0
    var serviceType: String = ""

    init {
        // Registering this id makes taps on ll_wenhao reach the adapter's item-child click
        // listener instead of the whole-row click.
        addChildClickViewIds(com.melsario.aismart.R.id.ll_wenhao)
    }

    override fun convert(holder: BaseViewHolder, item: EnrollScoreDetail) {
        val iv_wenhao = holder.getView<ImageView>(R.id.iv_wenhao)
        // The question-mark icon is hidden on every bind, so no item ever shows it.
        iv_wenhao.visibility=View.GONE

        // The view named tv_specialityName actually shows the batch number.
        holder.setText(R.id.tv_specialityName, item.batchNum.toString())
        holder.setText(R.id.tv_planNum, formatValue(item.minScore))
        if (item.aiFlag){
            holder.getView<ImageView>(R.id.tv_ai).visibility=View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.tv_ai).visibility=View.GONE
        }
        // A null or empty ranking shows "/--"; otherwise the ranking follows a slash, e.g.
        // "/12000".
        holder.setText(R.id.tv_planNum_wei_ci,"/"+ if (item.minRanking==null||item.minRanking=="") "--" else item.minRanking)
        holder.setText(R.id.tv_educationalSystem, formatValue(item.planNum))
        holder.setText(com.melsario.aismart.R.id.tv_tuitionFee, formatValue(item.batchDifference))
        if (item.remark!=null&&item.remark!=""){
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_remark).visibility=View.VISIBLE
        }else{
            holder.getView<TextView>(com.melsario.aismart.R.id.tv_remark).visibility=View.GONE
        }
        // Remark text is still set when the view is hidden, with null becoming "".
        holder.setText(com.melsario.aismart.R.id.tv_remark, item.remark?:"")
        holder.setText(com.melsario.aismart.R.id.tv_universityCode, formatValue(item.universityCode) + " - "+item.subjectType)

    }

    /**
     * Only null becomes "--"; an empty string passes through and shows as blank.
     */
    fun formatValue(value: String?): String {
        return if (value != null) value else "--"
    }
}
