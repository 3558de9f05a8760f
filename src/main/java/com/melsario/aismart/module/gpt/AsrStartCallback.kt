/*
 * Each partial result replaces the whole edit box with baoCunYuYinStr plus the new partial text,
 * so the draft is not repeated as partials grow. A null result shows the draft alone, and a
 * fragment without a view drops the update.
 */
package com.melsario.aismart.module.gpt

import android.widget.EditText
import com.melsario.aismart.R

/**
 * Partial text while re-recording from the edit panel: shown after the kept draft
 * (baoCunYuYinStr). Results come on the recognizer's thread, so the text is set on the UI thread.
 */
class AsrStartCallback(private val context: GPTFragment) : NuiManager.CallbackAsrResult {

    override fun callbackMethod(asrText: String?) {
        context.activity?.runOnUiThread {
            val view = context.view ?: return@runOnUiThread
            view.findViewById<EditText>(R.id.gpt_yuyin_text_conent)
                .setText(context.baoCunYuYinStr + asrText.orEmpty())
        }
    }
}
