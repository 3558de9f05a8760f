/*
 * Binds each BatchData row by writing its batch number and score, each passed through toString,
 * into two text views.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.BatchData

class BatchDataAdapter:    BaseQuickAdapter<BatchData, BaseViewHolder>(R.layout.item_batch_data,null){


    override fun convert(holder: BaseViewHolder, item: BatchData) {
        holder.setText(com.melsario.aismart.R.id.tv_batch,item!!.batchNum.toString())
        holder.setText(R.id.tv_score_line,item!!.score.toString())
    }


}
