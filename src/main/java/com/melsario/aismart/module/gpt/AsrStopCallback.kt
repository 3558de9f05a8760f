/*
 * On the final result, the text is appended to baoCunYuYinStr only when it is non-empty. The edit
 * box is then rewritten from that draft, gpt_git_bg_layout is hidden and gpt_jixu_fasong_bg_layout
 * is shown. A null result acts like the cancel case.
 */
package com.melsario.aismart.module.gpt

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.melsario.aismart.R

/**
 * Final text of a re-recording from the edit panel: it is added to the kept draft and the edit
 * panel shows again. "" means the recording was cancelled and the draft stays as it was.
 */
class AsrStopCallback(private val fragment: GPTFragment) : NuiManager.CallbackAsrResult {

    override fun callbackMethod(asrText: String?) {
        fragment.activity?.runOnUiThread {
            // A result arriving after the fragment lost its view is dropped, and the draft is left
            // unchanged.
            val view = fragment.view ?: return@runOnUiThread
            if (!asrText.isNullOrEmpty()) {
                // For example, a draft 你好 and a result 世界 give 你好世界.
                fragment.baoCunYuYinStr = fragment.baoCunYuYinStr + asrText
            }
            view.findViewById<EditText>(R.id.gpt_yuyin_text_conent).setText(fragment.baoCunYuYinStr)
            view.findViewById<LinearLayout>(R.id.gpt_git_bg_layout).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.gpt_jixu_fasong_bg_layout).visibility = View.VISIBLE
        }
    }
}
