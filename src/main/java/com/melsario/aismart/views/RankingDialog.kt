/*
 * A dialog with no title bar showing the dialog_ranking layout, whose close icon prints a line to
 * standard output and dismisses it.
 */
package com.melsario.aismart.views

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ImageView

import com.melsario.aismart.R

class RankingDialog(context: Context) : Dialog(context) {
    init {
        // 设置布局
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ranking)

        // The lookup finds the icon only because setContentView ran first.
        findViewById<ImageView>(R.id.iv_paiming_close).setOnClickListener {
            System.out.println("点击了")
            dismiss()
        }

    }

    fun setMessage(message: String) {
    }
}
