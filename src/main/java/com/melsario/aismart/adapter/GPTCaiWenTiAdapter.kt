/*
 * Shows a list of selectable option rows, each with its name and a radio icon that follows the
 * item's cellSelection flag. A tap anywhere on the row is passed to callbackInterface. The adapter
 * never changes the flag itself, so the icon changes only when the list is rebound with updated
 * items.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.GPTCaiWenTiModel

class GPTCaiWenTiAdapter : BaseQuickAdapter<GPTCaiWenTiModel, BaseViewHolder>(R.layout.item_gpt_cai_wenti),
    LoadMoreModule {
    /**
     * While this is null, row taps do nothing.
     */
    var callbackInterface: CallbackInterface? = null


    override fun convert(holder: BaseViewHolder, item: GPTCaiWenTiModel) {
        holder.setText(R.id.iv_gpt_fankui_text, item.name)

        holder.getView<LinearLayout>(R.id.cell_bg_view).setOnClickListener {

            callbackInterface?.callbackMethod(item)

        }
        var selectLabel = holder.getView<ImageView>(R.id.iv_gpt_shaoshuminzu)

        if (item.cellSelection) {
            selectLabel.setImageResource(R.drawable.icon_radio_checked)
        } else {
            selectLabel.setImageResource(R.drawable.icon_radio_uncheck)
        }


    }

    interface CallbackInterface {
        fun callbackMethod(item: GPTCaiWenTiModel)
    }
}
