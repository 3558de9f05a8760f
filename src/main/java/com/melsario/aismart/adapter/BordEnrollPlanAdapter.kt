/*
 * Lists BoardAdmissionInformationVo entries with a two-digit running number, then the province
 * enrollment and enrollment number of each.
 */
package com.melsario.aismart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BoardAdmissionInformationVo

class BordEnrollPlanAdapter:    BaseQuickAdapter<BoardAdmissionInformationVo, BaseViewHolder>(R.layout.item_gao_bao_enroll,null){


   override fun convert(holder: BaseViewHolder, item: BoardAdmissionInformationVo) {

       holder.getView<TextView>(R.id.tv_batch_year).setTextColor(context.resources.getColor(R.color.colorPrimary))

       // The number is position plus one, with a leading zero below 10: position 0 shows "01",
       // position 9 shows "10", and position 99 shows "100".
       holder.setText(R.id.tv_batch_year,if(holder.adapterPosition+1<10) "0"+(holder.adapterPosition+1) else (holder.adapterPosition+1).toString())
       holder.setText(R.id.tv_batch_special_type,item!!.provinceEnrollment.toString())
       holder.setText(R.id.tv_batch_benke,item!!.enrollmentNumber.toString())

   }


}
