/*
 * Lists the universities of a scheme, one row per choice numbered "志愿N" from the holder's position
 * plus one. Each row holds a nested list of its specialities, bound by
 * SchemeDetailTableAdapterItem2. Text taps in the nested rows travel up through the callback set
 * on that nested adapter to this adapter's callbackInterface.
 */
package com.melsario.aismart.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchemeDetailUniversityVo

class SchemeDetailTableAdapter : BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_detail_table3), LoadMoreModule {

    /**
     * Typed as SchemeDetailTableAdapterItem.CallbackInterface, the same type the nested adapter
     * uses, so one listener object fits both levels.
     */
    var callbackInterface : SchemeDetailTableAdapterItem.CallbackInterface? = null
    interface CallbackInterface {
        fun callbackMethod(item : String) {
        }
    }

    override fun convert(holder: BaseViewHolder, rankingVo: SchemeDetailUniversityVo) {
        holder.setText(R.id.tv_index,"志愿${holder.adapterPosition + 1}")
        holder.setText(R.id.tv_universityCode_table,rankingVo.universityCode)
        holder.setText(R.id.tv_universityName_table,rankingVo.universityName)
        holder.setText(R.id.tv_minMinRank_university,"${rankingVo.minScore ?: "--"}/${rankingVo.minRanking ?: "--"}")

        // A fresh nested adapter on each bind, so its list and callback never carry over from the
        // university this holder showed before.
        val rvAdapter2 : SchemeDetailTableAdapterItem2  = SchemeDetailTableAdapterItem2()
        holder.getView<RecyclerView>(R.id.recycler_zhiyuanbiao_detail_table)
            .adapter = rvAdapter2
        // 将专业点击内容转发给外部回调，空内容忽略
        rvAdapter2.callbackInterface = object : SchemeDetailTableAdapterItem.CallbackInterface {
            override fun callbackMethod(item: String) {
                // Empty strings stop here; the nested rows send "--" for null text, which is
                // non-empty and so is passed on.
                if (item.isEmpty())return
                callbackInterface?.callbackMethod(item)
            }
        }
        rvAdapter2.setList(rankingVo.specialityList)
    }
}
