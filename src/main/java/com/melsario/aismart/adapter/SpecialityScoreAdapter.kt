/*
 * Fills an item_enroll_score row from a SpecialityScore. It shows the speciality section, hides
 * the question icon, and writes the codes, subject type, remark, score, rank, plan count and batch
 * difference, putting "--" in place of missing values. Each visibility is set both ways on every
 * bind, so recycled rows keep no old state.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SpecialityScore

/**
 * des：院校-专业分数线
 */
class SpecialityScoreAdapter() :
    BaseQuickAdapter<SpecialityScore, BaseViewHolder>(R.layout.item_enroll_score),
    LoadMoreModule {

    var serviceType = "";

    init {
        // The question container still reports child clicks, even though its icon is hidden during
        // binding.
        addChildClickViewIds(R.id.ll_wenhao)
    }


    override fun convert(holder: BaseViewHolder, item: SpecialityScore) {
        // Set on every bind, so the speciality section is shown and the question icon hidden
        // whatever the layout defaults are.
        holder.getView<LinearLayout>(R.id.ll_speciality_info).visibility = View.VISIBLE;
        holder.getView<ImageView>(R.id.iv_wenhao).visibility = View.GONE;


        // The header reads university code(speciality code) - subject type; for example, 10001,
        // 080901 and physics give "10001(080901) - physics", and each null part becomes "--".
        holder.setText(
            R.id.tv_universityCode,
            (item.universityCode ?: "--") + "(" + formatValue(item.specialityCode ?: "--") + ") - " + (item.subjectType ?: "--")
        )
        //备注
        if (item.remark == null || item.remark == "") {
            // A null or empty remark hides the view. The text is still written, so a recycled row
            // does not keep an old remark.
            holder.getView<TextView>(R.id.tv_remark).visibility = View.GONE
            holder.setText(R.id.tv_remark, (item.remark ?: ""))
        } else {
            holder.getView<TextView>(R.id.tv_remark).visibility = View.VISIBLE
            holder.setText(R.id.tv_remark, (item.remark ?: ""))
        }

        holder.setText(R.id.tv_specialityName, item.specialityName)
        // The tv_planNum view shows the minimum score, or "--" when it is null. The next view adds
        // the rank after a slash, so score 620 and rank 1500 read "620" and "/1500".
        holder.setText(R.id.tv_planNum, (item.minScore ?: "--").toString())


        // The AI marker follows aiFlag on every bind.
        if (item.aiFlag) {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.VISIBLE;
        } else {
            holder.getView<ImageView>(R.id.tv_ai).visibility = View.GONE;
        }

        holder.setText(
            R.id.tv_planNum_wei_ci,
            "/" + (if (item.minRanking != null && item.minRanking != "") item.minRanking.toString() else "--")
        )
        // A null or empty plan count shows "--"; the value goes into the tv_educationalSystem
        // view.
        holder.setText(
            R.id.tv_educationalSystem,
            (if (item.planNum != null && item.planNum != "") item.planNum.toString() else "--")
        )
        // tv_tuitionFee holds the batch difference, or "--" when it is null.
        holder.setText(R.id.tv_tuitionFee, (item.batchDifference ?: "--"))

    }

    /**
     * Returns the value itself, or "--" for null; an empty string passes through unchanged.
     */
    fun formatValue(value: String?): String {
        return value ?: "--"
    }
}
