/*
 * Opens and closes the soft keyboard through the system input method service, and reports whether
 * a touch lands outside an EditText.
 */
package com.melsario.aismart.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtil {
    /**
     *
     * 隐藏键盘
     *
     * @param context
     * @param view
     */
    fun hideKeyBoard(context: Context, view: View?) {
        val inputMethodManager: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view passes a null token, which leaves the keyboard as it is.
        inputMethodManager.hideSoftInputFromWindow(
            view?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * 弹出键盘
     */
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)

        /**
         * 第一个参数：控制软键盘如何显示
         *
         * 第二个参数：控制软键盘如何关闭
         */
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 关闭键盘
     */
    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0, unlike hideKeyBoard's HIDE_NOT_ALWAYS, also hides a keyboard that was shown with
        // SHOW_FORCED.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    /**
     * Gives true only for an EditText touched outside its box; any other view, or null, gives
     * false.
     */
    fun isHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if ((view is EditText)) {
            val l = intArrayOf(0, 0)
            view.getLocationInWindow(l)
            // The bounds are strict: for an EditText at (100, 200) that is 300 wide and 50 high, a
            // touch at (150, 220) gives false, while one at (100, 220), on the left edge, gives
            // true.
            val left = l[0]
            val top = l[1]
            val bottom: Int = top + view.height
            val right: Int = left + view.width
            return !(event.x > left && event.x < right && event.y > top
                    && event.y < bottom)
        }
        return false
    }
}
