/*
 * Lists redeem vouchers with name, gift time and code, labelling each and showing "--" for a
 * missing time or code; the redeem button is a child click.
 */
package com.melsario.aismart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.Redeem

class CouponAdapter :
    BaseQuickAdapter<Redeem, BaseViewHolder>(R.layout.item_duihuan_juan), LoadMoreModule {

    override fun convert(
        holder: BaseViewHolder,
        item: Redeem
    ) {
        holder.setText(R.id.tv_name,item.redeemName)
        // The ?: is needed because concatenating a null with + would print the text "null".
        holder.setText(com.melsario.aismart.R.id.tv_create_time,"赠送时间："+(item.createTime?: "--"))
        holder.setText(R.id.tv_no,"兑换码: "+(item.redeemNo?: "--"))

    }

    init {
        addChildClickViewIds(R.id.tv_go_duihuan)
    }
}
