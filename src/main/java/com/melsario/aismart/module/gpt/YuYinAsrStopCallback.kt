/*
 * Picks one of three outcomes from the final text and currentYuYinButtonY. Empty text clears the
 * box and closes the voice panel. A negative value saves the text as baoCunYuYinStr and shows the
 * edit panel. Otherwise the text is copied into the question box and sent through
 * fasongButtonEvent. The hint text is reset in all three cases.
 */
package com.melsario.aismart.module.gpt

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melsario.aismart.R

/**
 * Final text of the hold-to-talk button ("松开发送 上滑编辑"). Released on the button it is sent as
 * the question; released above the button (slid up) it opens in the edit panel. "" means the
 * recording was cancelled and the voice panel closes.
 */
class YuYinAsrStopCallback(private val fragment: GPTFragment) : NuiManager.CallbackAsrResult {

    override fun callbackMethod(asrText: String?) {
        fragment.activity?.runOnUiThread {
            val view = fragment.view ?: return@runOnUiThread
            // A null result becomes "", so it takes the cancel branch.
            val text = asrText.orEmpty()
            val voiceText = view.findViewById<EditText>(R.id.gpt_yuyin_text_conent)
            if (text.isEmpty()) {
                voiceText.setText("")
                view.findViewById<LinearLayout>(R.id.gpt_yuyin_bg_layout).visibility = View.GONE
            } else if (fragment.currentYuYinButtonY < 0) {
                // slid up: edit before sending
                fragment.baoCunYuYinStr = text
                voiceText.setText(text)
                view.findViewById<LinearLayout>(R.id.gpt_git_bg_layout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.gpt_jixu_fasong_bg_layout).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.gpt_yuyin_bg_layout).visibility = View.GONE
                // The question box is filled before fasongButtonEvent runs, and the voice box is
                // emptied only after it returns.
                view.findViewById<EditText>(R.id.gpt_text_conent).setText(text)
                fragment.fasongButtonEvent()
                voiceText.setText("")
            }
            view.findViewById<TextView>(R.id.gpt_show_tishi_text).text = "松开发送 上滑编辑"
        }
    }
}
