/*
 * Binds one Speciality into a flat table row that carries its own university code and name beside
 * the speciality columns, numbered "志愿N" from the holder's position plus one. Tapping the name or
 * remark cell hands that text to callbackInterface. SchemeDetailTableAdapter and
 * SchemeDetailTableAdapterItem2 also use this interface as their callback type.
 */
package com.melsario.aismart.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Speciality

class SchemeDetailTableAdapterItem() : BaseQuickAdapter<Speciality, BaseViewHolder>(R.layout.item_scheme_detail_table), LoadMoreModule {

    var callbackInterface : CallbackInterface? = null
    interface CallbackInterface {
        /**
         * The default body is empty, so a listener object compiles without overriding it and then
         * ignores the text.
         */
        fun callbackMethod(item : String) {
        }
    }


    override fun convert(holder: BaseViewHolder, zhuanyeInfo: Speciality) {
        holder.setText(R.id.tv_index,"志愿${holder.adapterPosition + 1}")
        holder.setText(R.id.tv_universityCode_table,zhuanyeInfo.universityCode)
        holder.setText(R.id.tv_universityName_table,zhuanyeInfo.universityName)

        holder.setText(R.id.tv_specialityCode,zhuanyeInfo.specialityCode)
        holder.setText(R.id.tv_specialityName,"${zhuanyeInfo.specialityName}")
        // Listeners are set again on every bind, so a recycled cell always reports the item it
        // currently shows; a null name is sent as "--".
        holder.getView<TextView>(R.id.tv_specialityName).setOnClickListener {
            callbackInterface?.callbackMethod(zhuanyeInfo.specialityName ?: "--")
        }

        holder.setText(R.id.tv_speciality_remark,zhuanyeInfo.remark ?: "--")
        holder.getView<TextView>(R.id.tv_speciality_remark).setOnClickListener {
            callbackInterface?.callbackMethod(zhuanyeInfo.remark ?: "--")
        }

        // Score and rank each fall back to "--" on their own, e.g. "580/--" when only the rank is
        // null.
        holder.setText(R.id.tv_minMinRank_speciality,"${zhuanyeInfo.minScore ?: "--"}/${zhuanyeInfo.minRanking ?: "--"}")
        // Unlike the cells around them, the system and plan count get no "--" fallback.
        holder.setText(R.id.tv_educationalSystem,zhuanyeInfo.educationalSystem)
        holder.setText(R.id.tv_tuitionFee,zhuanyeInfo.tuitionFee ?: "--")
        holder.setText(R.id.tv_planNum,zhuanyeInfo.planNum)
    }
}
