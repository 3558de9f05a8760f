/*
 * Shows each CePingResult's name and a time text: createTime when present, otherwise
 * useTimeString.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.CePingResult

class CePingResultAAdapter :    BaseQuickAdapter<CePingResult, BaseViewHolder>(R.layout.item_result_ceping,null){


    override fun convert(holder: BaseViewHolder, item: CePingResult) {
        holder.setText(com.melsario.aismart.R.id.tv_title,item!!.resultName)
        // Only null falls back to useTimeString; an empty createTime is still shown as it is.
        if(item!!.createTime==null){
            holder.setText(R.id.tv_time,item!!.useTimeString)

        }else{
            holder.setText(R.id.tv_time,item!!.createTime)

        }
    }

}
