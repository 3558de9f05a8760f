/*
 * Binds VIPListCellDataModel products into item_vip_chanpin cards with a rounded cover, name,
 * price, struck-through original price and status badge. Taps on the cover go to the host's
 * callbackInterface, and LoadMoreModule adds paging support from the adapter library.
 */
package com.melsario.aismart.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.VIPListCellDataModel
import com.melsario.aismart.utils.GlideImageLoader

class VIPStoreAdapter :
    BaseQuickAdapter<VIPListCellDataModel, BaseViewHolder>(R.layout.item_vip_chanpin),
    LoadMoreModule {

    var callbackInterface: CallbackInterface? = null

    override fun convert(holder: BaseViewHolder, item: VIPListCellDataModel) {

        GlideImageLoader().displayImageRound(
            context,
            item.coverImage,
            holder.getView(R.id.tv_vip_chanpin_imageview),
            18
        )

        // Each "&&" becomes a line break, and the result is stored back in the item. A later
        // rebind finds no "&&" left, so the text stays the same.
        item.name = item.name.replace("&&", "\n")

        holder.setText(R.id.tv_vip_name, item.name)

        holder.setText(R.id.tv_vip_jiage, item.price)

        val tv_vip_price_y = holder.getView<TextView>(R.id.tv_vip_price_y)

        tv_vip_price_y.setText(item.scribePrice)

        tv_vip_price_y.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        // A new listener is set on every bind, so it always reports the item this recycled view
        // shows now. While callbackInterface is null, taps do nothing.
        holder.getView<ImageView>(R.id.tv_vip_chanpin_imageview).setOnClickListener {
            if (callbackInterface != null) callbackInterface!!.callbackMethod(item)
        }

        var vip_open = holder.getView<TextView>(R.id.tv_vip_open)

        // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not shift.
        if (item.status) {
            vip_open.setVisibility(View.VISIBLE)
        } else {
            vip_open.setVisibility(View.INVISIBLE)
        }


    }


    public interface CallbackInterface {
        fun callbackMethod(item: VIPListCellDataModel)
    }
}
