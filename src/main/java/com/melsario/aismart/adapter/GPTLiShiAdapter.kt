/*
 * Lists history entries by title and update time. It reports two kinds of tap through separate
 * listeners of the same interface type: a tap on the card goes to callbackInterface, and a tap on
 * the delete button goes to callbackInterfaceDelte.
 */
package com.melsario.aismart.adapter

import android.widget.Button

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.GPTLiShiModel

class GPTLiShiAdapter : BaseQuickAdapter<GPTLiShiModel, BaseViewHolder>(R.layout.item_gpt_lishi),
    LoadMoreModule {
    var callbackInterface: CallbackInterface? = null
    /**
     * Both listeners share one interface type, so only the field a listener is assigned to
     * separates delete from open. A null listener ignores its tap.
     */
    var callbackInterfaceDelte: CallbackInterface? = null

    override fun convert(holder: BaseViewHolder, item: GPTLiShiModel) {
        holder.setText(R.id.tv_policy_title, item.title)
        holder.setText(R.id.tv_time, item.updateDate)

        holder.getView<CardView>(R.id.cell_bg_view).setOnClickListener {

            callbackInterface?.callbackMethod(item)

        }
        holder.getView<Button>(R.id.btnDelete).setOnClickListener {
            callbackInterfaceDelte?.callbackMethod(item)
        }

    }

    interface CallbackInterface {
        fun callbackMethod(item: GPTLiShiModel)
    }
}
