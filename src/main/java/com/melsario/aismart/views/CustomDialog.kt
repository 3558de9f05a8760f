/*
 * A dialog with no title bar whose content is the custom_dialog layout.
 */
package com.melsario.aismart.views

import android.app.Dialog
import android.content.Context
import android.view.Window

import com.melsario.aismart.R

class CustomDialog(context: Context) : Dialog(context) {
    init {
        // 设置布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog)
    }

    fun setMessage(message: String) {

    }
}
