/*
 * Renders paged order cards. The status code picks the status label, its colour, and the style and
 * text of the tv_paidIn button. The row then fills in the name, usage count, price, introduction,
 * rounded cover image and the product labels beside the image. Redeem and product names are
 * rewritten in the item so "&&" becomes a line break. Exchanged orders of type "2" leave the
 * labels beside the image blank.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.OrderDetail
import com.melsario.aismart.utils.GlideImageLoader

class OrderAdapter :
    BaseQuickAdapter<OrderDetail, BaseViewHolder>(R.layout.item_order), LoadMoreModule {
    init {
        // Registering tv_paidIn lets the host's child-click listener receive taps on that button,
        // together with the row position.
        addChildClickViewIds(com.melsario.aismart.R.id.tv_paidIn)
    }

    override fun convert(holder: BaseViewHolder, item: OrderDetail) {
        holder.setText(com.melsario.aismart.R.id.tv_order_number, "订单: ${item.orderNo}")
        // Each known status sets the button colours itself, because holders are reused across rows
        // with different statuses.
        when (item.orderStatus) {
            "1" -> {//1:完成
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_paidIn)
                    .setTextColor(context.resources.getColor(R.color.color_747474))
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_paidIn)
                    .setBackgroundResource(R.drawable.shape_text_bg_gray)
                holder.setText(R.id.tv_order_status, "已完成")
                holder.getView<TextView>(R.id.tv_order_status)
                    .setTextColor(context.resources.getColor(R.color.black))
                // orderType "2" shows a fixed zero-amount text. Any other type shows paidIn,
                // falling back to "0" when it is null.
                if (item.orderType == "2") {
                    holder.setText(com.melsario.aismart.R.id.tv_paidIn, "已完成(兑换，实付金额0元)")
                } else {
                    holder.setText(com.melsario.aismart.R.id.tv_paidIn, "已完成(实付金额${item.paidIn ?: "0"})")
                }
            }
            "2" -> {//2：待支付
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_paidIn)
                    .setTextColor(context.resources.getColor(R.color.white))
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_paidIn)
                    .setBackgroundResource(R.drawable.shape_quduihuan_bg)
                holder.setText(R.id.tv_order_status, "待支付")
                holder.getView<TextView>(R.id.tv_order_status)
                    .setTextColor(context.resources.getColor(R.color.color_C01444))
                // The pending amount is shown as a float, so an amount of 10 appears as "10.0".
                holder.setText(com.melsario.aismart.R.id.tv_paidIn, "待付款(待付金额" + item.amount.toFloat() + ")")
            }
            "3" -> {//3:已取消
                holder.setText(R.id.tv_order_status, "已取消")
                holder.getView<TextView>(R.id.tv_order_status)
                    .setTextColor(context.resources.getColor(R.color.color_FAC769))
                holder.setText(com.melsario.aismart.R.id.tv_paidIn, "已取消")
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_paidIn)
                    .setBackgroundResource(R.drawable.shape_text_bg_gray)
                holder.getView<TextView>(com.melsario.aismart.R.id.tv_paidIn)
                    .setTextColor(context.resources.getColor(R.color.color_747474))
            }
            else -> {
                holder.setText(R.id.tv_order_status, "--")
            }
        }

        // The replacement is written back into the item, so a later rebind finds no "&&" left and
        // shows the same text.
        if (item.redeemName != null && item.redeemName!!.isNotEmpty()) {
            item.redeemName = item.redeemName!!.replace("&&", "\n")
        }
        holder.setText(R.id.tv_order_name, item.redeemName)
        // The remaining/total usage count is shown only when gptCount is positive.
        holder.setText(R.id.tv_order_cishu, if (item.gptCount > 0) "${item.gptCountResidue}/${item.gptCount}" else "")
        holder.setText(R.id.tv_order_price, "¥ ${item.amount}")
        holder.setText(com.melsario.aismart.R.id.tv_introduction, item.introduction.toString())

        // The cover image is loaded into the image view through GlideImageLoader, with 10 passed
        // for the rounding.
        GlideImageLoader().displayImageRound(context, item.coverImage, holder.getView<ImageView>(R.id.tv_chanp_imageview), 10)

        if (item.productName != null && item.productName!!.isNotEmpty()) {
            item.productName = item.productName!!.replace("&&", "\n")
        }
        if (item.orderType == "2") {
            // For exchanged items of type "2", the name and price beside the image are blanked.
            // Every other order shows the product name and amount.
            if (item.isExchange) {
                holder.setText(R.id.tv_order_name_image, "")
                holder.setText(R.id.tv_order_price_image, "")
            } else {
                holder.setText(R.id.tv_order_name_image, item.productName)
                holder.setText(R.id.tv_order_price_image, "¥ ${item.amount}")
            }
        } else {
            holder.setText(R.id.tv_order_name_image, item.productName)
            holder.setText(R.id.tv_order_price_image, "¥ ${item.amount}")
        }

    }

}
