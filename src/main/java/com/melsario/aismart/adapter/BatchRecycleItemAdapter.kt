/*
 * Binds each ProvinceData cell to one text view: the batch number when isSHowBatch is true,
 * otherwise the score, shown as "--" when it is 0.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ProvinceData

class BatchRecycleItemAdapter : BaseQuickAdapter<ProvinceData, BaseViewHolder>(R.layout.item_recycle_batch_item,null) {
    /**
     * Read on every bind, so set it before setList for the first binding to use it.
     */
    var isSHowBatch:Boolean=false

    override fun convert(holder: BaseViewHolder, item: ProvinceData) {
       if (isSHowBatch){
           holder.setText(R.id.tv_batch_special_type, item.batchNum.toString())
       }else{
           holder.setText(R.id.tv_batch_special_type, if (item.score!=0) item.score.toString() else "--")

       }
    }

}
