/*
 * Draws each item string of the form title-value as a row with one of four rotated progress bars.
 * convert splits the string on '-', puts the first part in the title and parses the second as a
 * float. The adapter position picks a slot: positions 0, 1 and 2 use slots 1 to 3, and every later
 * position uses slot 4. All four slot containers are hidden first, so a recycled row never keeps
 * the slot from its previous binding.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.views.ProgressBarView
import java.text.DecimalFormat

class BatchDataAdapterProgress:    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_batch_progress,null) {


    override fun convert(holder: BaseViewHolder, item: String) {
        // An item without '-' has no index 1 and throws, and a second part that is not a number
        // throws in toFloat. Example: "Batch-45" gives title "Batch" and value 45.0.
        holder.setText(R.id.item_title,item!!.split("-")[0].toString())
        var s = item.split("-")[1]
        var df = DecimalFormat("#.00")
        holder.getView<RelativeLayout>(R.id.rl1).setVisibility(View.GONE)
        holder.getView<RelativeLayout>(R.id.rl2).setVisibility(View.GONE)
        holder.getView<RelativeLayout>(R.id.rl3).setVisibility(View.GONE)
        holder.getView<RelativeLayout>(R.id.rl4).setVisibility(View.GONE)
        if (holder.adapterPosition==0){
            holder.getView<ProgressBarView>(R.id.tv_progress).setRotation(90f)
            holder.getView<ProgressBarView>(R.id.tv_progress).setVisibility(View.VISIBLE)
            holder.getView<ProgressBarView>(R.id.tv_progress).setNumber(s.toFloat())
            // The label uses Float.toString, so the value 45 is shown as "45.0%".
            holder.getView<TextView>(R.id.tv_1).setText(s.toFloat().toString()+"%")
            holder.getView<TextView>(R.id.tv_1).setVisibility(View.VISIBLE)
            holder.getView<RelativeLayout>(R.id.rl1).setVisibility(View.VISIBLE)
        }else if (holder.adapterPosition==1){
            holder.getView<ProgressBarView>(R.id.tv_progress2).setRotation(90f)
            holder.getView<ProgressBarView>(R.id.tv_progress2).setVisibility(View.VISIBLE)
            holder.getView<ProgressBarView>(R.id.tv_progress2).setNumber(s.toFloat())
            holder.getView<TextView>(R.id.tv_2).setText(s.toFloat().toString()+"%")
            holder.getView<TextView>(R.id.tv_2).setVisibility(View.VISIBLE)
            holder.getView<RelativeLayout>(R.id.rl2).setVisibility(View.VISIBLE)

        }else if(holder.adapterPosition==2){
            holder.getView<ProgressBarView>(R.id.tv_progress3).setRotation(90f)
            holder.getView<ProgressBarView>(R.id.tv_progress3).setVisibility(View.VISIBLE)
            holder.getView<ProgressBarView>(R.id.tv_progress3).setNumber(s.toFloat())
            holder.getView<TextView>(R.id.tv_3).setText(s.toFloat().toString()+"%")
            holder.getView<TextView>(R.id.tv_3).setVisibility(View.VISIBLE)
            holder.getView<RelativeLayout>(R.id.rl3).setVisibility(View.VISIBLE)

        }else{
            holder.getView<ProgressBarView>(R.id.tv_progress4).setRotation(90f)
            holder.getView<ProgressBarView>(R.id.tv_progress4).setVisibility(View.VISIBLE)
            holder.getView<ProgressBarView>(R.id.tv_progress4).setNumber(s.toFloat())
            holder.getView<TextView>(R.id.tv_4).setText(s.toFloat().toString()+"%")
            holder.getView<TextView>(R.id.tv_4).setVisibility(View.VISIBLE)
            holder.getView<RelativeLayout>(R.id.rl4).setVisibility(View.VISIBLE)
        }
    }


}
