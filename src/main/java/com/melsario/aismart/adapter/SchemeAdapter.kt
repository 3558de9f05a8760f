/*
 * Binds saved scheme rows in a list that supports load-more. Each row shows the scheme name, a
 * one-line summary, the creation time in two views, the university list, a status background on
 * tv_paidIn, an optional mirrored AI badge and an optional checkbox. Checkbox taps are registered
 * as child clicks in init and reach the adapter's child-click listener. Taps on tv_paidIn go to
 * callbackInterface with that row's item. isShowCheckBox and item.check are only read during bind,
 * so the list must be refreshed for changes to appear.
 */
package com.melsario.aismart.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SelectSchemeVO

class SchemeAdapter(
) : BaseQuickAdapter<SelectSchemeVO, BaseViewHolder>(R.layout.item_scheme), LoadMoreModule {

    var isShowCheckBox = false

    /**
     * This is nullable. While it is unset, tapping tv_paidIn does nothing.
     */
    var callbackInterface: CallbackInterface? = null

    /**
     * These are the only type codes flip accepts. Any other value makes flip return null.
     */
    val FLIP_VERTICAL = 1
    val FLIP_HORIZONTAL = 2

    init {
        // Registering the id lets BaseQuickAdapter send checkbox clicks to its child-click
        // listener. The checkbox has no listener of its own here.
        addChildClickViewIds(R.id.iv_checkbox)
    }

    override fun convert(holder: BaseViewHolder, item: SelectSchemeVO) {
        holder.setText(R.id.tv_table_name, item.schemeName)
        // The summary is built like "<province> · <subject> · 600分 · 1200名  · <batch>". Note the
        // two spaces after the rank segment.
        holder.setText(R.id.tv_info, item.provinceName + " · " + item.subjectTypeStr + " · " + item.gaokaoScore + "分" + " · " + item.studentRank + "名  · " + item.batchNum)
        holder.setText(R.id.tv_create_time, item.createTime)
        holder.setText(R.id.tv_universityNameStr, item.universityNameStr)
        holder.setText(R.id.tv_create_time2, item.createTime)
        if (item.checkStatus) {
            holder.getView<TextView>(R.id.tv_paidIn).setBackgroundResource(R.drawable.shape_quduihuan_bg_2)
        } else {
            holder.getView<TextView>(R.id.tv_paidIn).setBackgroundResource(R.drawable.shape_quduihuan_bg_1)
        }

        val view = holder.getView<RelativeLayout>(R.id.iv_ai_type)
        // Only the exact string "1" shows the badge. Any other value, including null, hides it.
        if (item.ai == ("1")) {
            view.visibility = View.VISIBLE
            // The icon is decoded and mirrored again on every bind of an AI row. The resulting
            // drawable becomes the badge background.
            val orginBitmap = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.icon_sort_index
            )// 加载原图
            val drawable = flip(orginBitmap, FLIP_HORIZONTAL)
            view.background = drawable
        } else {
            view.visibility = View.GONE
        }
        if (isShowCheckBox) {
            holder.getView<LinearLayout>(R.id.ll_check).visibility = View.VISIBLE
            if (item.check) {
                holder.getView<ImageView>(R.id.iv_checkbox)
                    .setImageResource(R.drawable.icon_checked)
            } else {
                holder.getView<ImageView>(R.id.iv_checkbox)
                    .setImageResource(R.drawable.icon_uncheck)
            }
        } else {
            holder.getView<LinearLayout>(R.id.ll_check).visibility = View.GONE
        }
        // The listener is replaced on each bind. It captures the current row's item, not the item
        // a recycled holder showed before.
        holder.getView<TextView>(R.id.tv_paidIn).setOnClickListener {
            if (callbackInterface != null) {
                callbackInterface!!.callbackMethod(item)
            }
        }
    }


    interface CallbackInterface {
        fun callbackMethod(item: SelectSchemeVO)
    }

    /**
     * Mirrors the whole bitmap with a scale matrix. preScale(-1, 1) negates x for a horizontal
     * mirror, and preScale(1, -1) negates y for a vertical one. createBitmap uses the full width
     * and height with filtering on, and the result is wrapped in a BitmapDrawable.
     */
    fun flip(src: Bitmap, type: Int): Drawable? {
        val matrix = Matrix()
        if (type == FLIP_VERTICAL) {
            matrix.preScale(1f, -1f) // 镜像垂直翻转
        } else if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1f, 1f) // 镜像水平翻转
        } else {
            return null
        }
        val flip_bitmap = Bitmap.createBitmap(
            src, 0, 0,
            src.width, src.height, matrix, true
        )
        return BitmapDrawable(flip_bitmap)
    }
}
