/*
 * Binds paged policy interpretation entries: the title, the source after a fixed prefix, the
 * creation time, and a cover image loaded through GlideImageLoader with 10 passed for the
 * rounding. LoadMoreModule lets the host append further pages.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.PolicyInterpretationDetail
import com.melsario.aismart.utils.GlideImageLoader

class PolicyAdapter :
    BaseQuickAdapter<PolicyInterpretationDetail, BaseViewHolder>(R.layout.item_policy), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PolicyInterpretationDetail) {
        holder.setText(R.id.tv_policy_title, item.coverTitle)
        holder.setText(com.melsario.aismart.R.id.tv_source, "来源：${item.source}")
        // createTime is shown exactly as received, with no formatting.
        holder.setText(R.id.tv_time, item.createTime)

        GlideImageLoader().displayImageRound(context, item.coverImage, holder.getView<ImageView>(R.id.iv_policy_image), 10)
    }

}
