/*
 * Binds one Speciality into a row of the nested list that SchemeDetailTableAdapter builds for each
 * university, so it shows only speciality columns, with no index or university. Tapping the name
 * or remark cell sends that text, or "--" when it is null, to callbackInterface. The outer adapter
 * sets that callback and filters the text before passing it on.
 */
package com.melsario.aismart.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Speciality

class SchemeDetailTableAdapterItem2() : BaseQuickAdapter<Speciality, BaseViewHolder>(R.layout.item_scheme_detail_table2), LoadMoreModule {

    /**
     * Set by SchemeDetailTableAdapter on every bind; while it is null, taps do nothing.
     */
    var callbackInterface : SchemeDetailTableAdapterItem.CallbackInterface? = null
    interface CallbackInterface {
        fun callbackMethod(item : String) {
        }
    }


    override fun convert(holder: BaseViewHolder, zhuanyeInfo: Speciality) {
        holder.setText(R.id.tv_specialityCode, zhuanyeInfo.specialityCode)
        holder.setText(R.id.tv_specialityName, "${zhuanyeInfo.specialityName}")
        // Set again on each bind, so a recycled row reports the item it now shows.
        holder.getView<TextView>(R.id.tv_specialityName).setOnClickListener {
            callbackInterface?.callbackMethod(zhuanyeInfo.specialityName ?: "--")
        }

        holder.setText(R.id.tv_speciality_remark, zhuanyeInfo.remark ?: "--")
        holder.getView<TextView>(R.id.tv_speciality_remark).setOnClickListener {
            callbackInterface?.callbackMethod(zhuanyeInfo.remark ?: "--")
        }

        // The rank falls back to "--" on null or empty, the score only on null: minScore "580"
        // with minRanking "" gives "580/--".
        holder.setText(
                R.id.tv_minMinRank_speciality,
                "${zhuanyeInfo.minScore ?: "--"}/${if (zhuanyeInfo.minRanking == null || zhuanyeInfo.minRanking == "") "--" else zhuanyeInfo.minRanking}",
        )
        // Treats null and "" alike, unlike the tuition below, which only replaces null.
        holder.setText(
                R.id.tv_educationalSystem,
                if (zhuanyeInfo.educationalSystem == null || zhuanyeInfo.educationalSystem == "") "--" else zhuanyeInfo.educationalSystem
        )
        holder.setText(
                R.id.tv_tuitionFee,
                zhuanyeInfo.tuitionFee ?: "--"
        )
        // planNum is passed as it is, with no placeholder.
        holder.setText(R.id.tv_planNum, zhuanyeInfo.planNum)
    }
}
