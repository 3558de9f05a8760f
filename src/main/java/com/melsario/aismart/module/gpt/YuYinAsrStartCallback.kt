/*
 * Each partial result replaces the whole voice text box, with null shown as empty. Unlike the
 * edit-panel callback, no kept draft is put in front. A fragment without a view drops the update.
 */
package com.melsario.aismart.module.gpt

import android.widget.EditText
import com.melsario.aismart.R

/**
 * Partial text while the voice button is held; it fills the voice text box, which the release
 * then sends or opens for editing.
 */
class YuYinAsrStartCallback(private val context: GPTFragment) : NuiManager.CallbackAsrResult {

    override fun callbackMethod(asrText: String?) {
        context.activity?.runOnUiThread {
            val view = context.view ?: return@runOnUiThread
            view.findViewById<EditText>(R.id.gpt_yuyin_text_conent).setText(asrText.orEmpty())
        }
    }
}
