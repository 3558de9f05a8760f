/*
 * Renders a chat-style list in which each item's type selects one of three sections and hides the
 * other two: a greeting header (2), a question bubble (0) or an answer bubble (1). Answer rows
 * turn paired ** markers into bold text, append a red tag, show like and dislike icons from
 * thumbUp, and pick status text and a stop or regenerate control from answerState. One animator,
 * shared across all rows, bounces the robot icon. popJumpAnimationView and stopAnimationView start
 * and cancel it, so at most one bounce runs. Taps on the like, dislike and control views go
 * through the library's child-click listener.
 */
package com.melsario.aismart.adapter

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.GPTListCellDataModel
import com.melsario.aismart.utils.TextViewUtil
import com.yechaoa.yutilskt.SpUtil

import java.util.regex.Pattern

class GPTListCellAdapter : BaseQuickAdapter<GPTListCellDataModel, BaseViewHolder>(R.layout.item_gpt_cell),
    LoadMoreModule {

    /**
     * This is a single field for the whole adapter, not one per row, and null means no bounce is
     * running. Binding any row in a non-streaming state cancels it, whichever row started it.
     */
    var animator: ObjectAnimator? = null

    /**
     * Registering these IDs makes taps on the views reach the child-click listener set by whoever
     * owns the adapter.
     */
    init {
        //GPT点赞贬低重新生成item点击事件
        addChildClickViewIds(R.id.cell_dianzan_imageView,R.id.cell_cai_imageView,R.id.cell_chongxin_bg)
    }

    override fun convert(holder: BaseViewHolder, item: GPTListCellDataModel) {
        if (item.type == 2){
            holder.getView<LinearLayout>(R.id.gpt_head_view_cell_bg).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.gpt_wen_ti_cell_bg).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.gpt_da_an_cell_bg).visibility = View.GONE

            // The stored flag defaults to true and is set to false right away. So the long
            // greeting with the tips block appears only the first time a header row is bound on
            // this install. Every later bind shows the short greeting, including a rebind of the
            // same row after scrolling.
            if (SpUtil.getBoolean("kFirstGPTPage",true)){
                holder.setText(R.id.gpt_head_tishi_titlle_text, "我是" + item.gpt_show_title + "，很高兴与您交流：")
                holder.getView<LinearLayout>(R.id.gpt_head_tishi_conent_Layout).visibility = View.VISIBLE
                SpUtil.setBoolean("kFirstGPTPage",false)
            }else{
                holder.setText(R.id.gpt_head_tishi_titlle_text, "哈喽，我是您的专属" + item.gpt_show_title)
                holder.getView<LinearLayout>(R.id.gpt_head_tishi_conent_Layout).visibility = View.GONE
            }

            TextViewUtil.setTextColorGradient(
                holder.getView(R.id.gpt_head_tishi_titlle_text),
                R.color.color_E23D64, R.color.color_F86F64
            )
        } else if (item.type == 0) {
            holder.getView<LinearLayout>(R.id.gpt_head_view_cell_bg).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.gpt_wen_ti_cell_bg).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.gpt_da_an_cell_bg).visibility = View.GONE
            holder.setText(R.id.gpt_cell_wen_ti_label, item.content)
        } else if (item.type == 1) {
            holder.getView<LinearLayout>(R.id.gpt_head_view_cell_bg).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.gpt_wen_ti_cell_bg).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.gpt_da_an_cell_bg).visibility = View.VISIBLE

            // Null or empty content hides the whole answer-text block, so the red tag is added
            // only when there is content.
            if(item.content?.isNotEmpty() == true) {
                holder.getView<LinearLayout>(R.id.gpt_tishi_conent_Layout).visibility = View.VISIBLE

                var textView = holder.getView<TextView>(R.id.gpt_tishi_conent_text)

                val regex = Pattern.compile("\\*\\*")
                // The six-character tag is appended before parsing, so it ends up in the same
                // builder. The red span below depends on that length.
                val input = item.content + "【AI生成】"
                val matcher = regex.matcher(input)

                val spannableStringBuilder = SpannableStringBuilder(input)

                // isBoldStart records whether an opening marker is waiting for its partner.
                // startPosition is that marker's index in the unmodified input. removeCount is how
                // many markers have already been deleted from the builder.
                var isBoldStart = false

                var startPosition = 0
                var removeCount = 0

                // 成对的**之间的文字加粗，并删除**标记（已删除的标记使后续下标前移removeCount*2）
                while (matcher.find()) {
                    if (isBoldStart) {
                        // Example with "a**bc**d": the opening marker at 1 is deleted, leaving
                        // "abc**d" with removeCount 1. The closing marker at 5 maps to 5-2=3, and
                        // the start is 1-2+2=1, so "bc" is bolded. Deleting the closing marker
                        // then gives "abcd".
                        val boldTextStart = startPosition - removeCount * 2 + 2
                        val boldTextEnd = matcher.start() - removeCount * 2
                        spannableStringBuilder.setSpan(
                            StyleSpan(Typeface.BOLD),
                            boldTextStart,
                            boldTextEnd,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        isBoldStart = false
                    } else {
                        isBoldStart = true
                        startPosition = matcher.start()
                    }
                    // Every marker is deleted, including an unpaired last one. An odd count
                    // therefore drops the final ** without bolding anything after it.
                    spannableStringBuilder.delete(matcher.start()-(removeCount*2), matcher.end()-(removeCount*2))
                    removeCount += 1
                }
                // 末尾的【AI生成】标红
                val blueIndex = spannableStringBuilder.length-6
                spannableStringBuilder.setSpan(ForegroundColorSpan(Color.RED), blueIndex, spannableStringBuilder.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)

                textView.text = spannableStringBuilder

            } else {
                holder.getView<LinearLayout>(R.id.gpt_tishi_conent_Layout).visibility = View.GONE
            }

            // A thumbUp of 1 lights the like icon, 2 lights the dislike icon, and any other value
            // shows both unselected. Both icons are set in every branch, so a recycled row never
            // keeps the previous item's choice.
            if (item.thumbUp == 1) {
                holder.setImageResource(R.id.cell_dianzan_imageView,R.drawable.icon_gpt_zan_y)
                holder.setImageResource(R.id.cell_cai_imageView,R.drawable.icon_gpt_cai_n)
            } else if (item.thumbUp == 2) {
                holder.setImageResource(R.id.cell_dianzan_imageView,R.drawable.icon_gpt_zan_n)
                holder.setImageResource(R.id.cell_cai_imageView,R.drawable.icon_gpt_cai_y)
            } else {
                holder.setImageResource(R.id.cell_dianzan_imageView,R.drawable.icon_gpt_zan_n)
                holder.setImageResource(R.id.cell_cai_imageView,R.drawable.icon_gpt_cai_n)
            }

            if (item.answerState == 1){ //正在回答中
                stopAnimationView(holder)
                holder.setText(R.id.gpt_tishi_titlle_text, "正在回答中...")
                holder.getView<LinearLayout>(R.id.cell_chongxin_bg).visibility = View.GONE
                holder.setText(R.id.gpt_caozuo_title, "")
                holder.getView<LinearLayout>(R.id.cell_dianzan_bg).visibility = View.GONE
                }
            else if (item.answerState == 2){
                // State 2 is the only state that starts the bounce and shows the stop label.
                // States 1, 3 and the rest all stop it.
                popJumpAnimationView(holder)
                holder.setText(R.id.gpt_tishi_titlle_text, "正在回答中...")
                holder.getView<LinearLayout>(R.id.cell_chongxin_bg).visibility = View.VISIBLE
                holder.setImageResource(R.id.gpt_caozuo_imageview, R.drawable.gpt_icon_tingzhi)
                holder.setText(R.id.gpt_caozuo_title, "停止生成")
                holder.getView<LinearLayout>(R.id.cell_dianzan_bg).visibility = View.GONE
            }else if (item.answerState == 3){
                stopAnimationView(holder)
                // One specific title is shown under a different robot name. Every other title gets
                // 机器人 appended.
                if (item.gpt_show_title == "高考报考GPT") {
                    holder.setText(R.id.gpt_tishi_titlle_text, "百年育才GPT机器人")
                }else{
                    holder.setText(R.id.gpt_tishi_titlle_text, item.gpt_show_title +"机器人")
                }
                holder.getView<LinearLayout>(R.id.cell_chongxin_bg).visibility = View.VISIBLE
                holder.setImageResource(R.id.gpt_caozuo_imageview, R.drawable.icon_gpt_chongxin)
                holder.setText(R.id.gpt_caozuo_title, "重新生成")
                holder.getView<LinearLayout>(R.id.cell_dianzan_bg).visibility = View.VISIBLE
            }else{
                stopAnimationView(holder)
                if (item.gpt_show_title == "高考报考GPT") {
                    holder.setText(R.id.gpt_tishi_titlle_text, "百年育才GPT机器人")
                }else{
                    holder.setText(R.id.gpt_tishi_titlle_text, item.gpt_show_title +"机器人")
                }
                holder.getView<LinearLayout>(R.id.cell_chongxin_bg).visibility = View.GONE
                holder.setImageResource(R.id.gpt_caozuo_imageview, R.drawable.icon_gpt_chongxin)
                holder.setText(R.id.gpt_caozuo_title, "")
                holder.getView<LinearLayout>(R.id.cell_dianzan_bg).visibility = View.GONE
            }

            // This overrides the control-row visibility set by the answerState branches above.
            // Only the last row shows it, whatever its state: state 1 on the last row still shows
            // it, and state 3 on an earlier row hides it.
            if (itemCount - 1 == holder.adapterPosition){
               holder.getView<LinearLayout>(R.id.cell_chongxin_bg).visibility = View.VISIBLE
            }else{
                holder.getView<LinearLayout>(R.id.cell_chongxin_bg).visibility = View.GONE
            }
        }

    }

    /**
     * Does nothing when no animation is held. Otherwise it cancels the animation, clears the field
     * so a new one can start, and puts the icon in the given holder back to zero offset.
     */
    fun stopAnimationView(holder: BaseViewHolder){
        if (animator != null){
            animator?.cancel()
            animator = null
            var imageView = holder.getView<ImageView>(R.id.gpt_wenti_jiqiren_imageview)
            imageView.translationY = 0f
        }
    }

    /**
     * Returns early while an animation is held, so repeated binds of a state-2 row do not stack
     * animators.
     */
    fun popJumpAnimationView(holder: BaseViewHolder){
        if (animator != null){
            return
        }
        var imageView = holder.getView<ImageView>(R.id.gpt_wenti_jiqiren_imageview)
        // The bounce runs from 0 up to -12 pixels and back to 0 in each 700 ms cycle.
        animator = ObjectAnimator.ofFloat(imageView, "TranslationY", 0f, -12f, 0f)
        animator?.duration = 700//设置动画执行时间
        animator?.repeatCount = -1//设置动画重复执行次数，-1表示无限循环，1表示重复执行1次
        animator?.start()//启动动画
    }

}
