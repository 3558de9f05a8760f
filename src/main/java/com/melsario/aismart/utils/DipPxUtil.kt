/*
 * Every method reads the display metrics through metrics(), so all of them use the same density
 * and size for a given context.
 */
package com.melsario.aismart.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp/px conversion and screen size. A null context falls back to the system display metrics.
 */
object DipPxUtil {

    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

    fun dip2px(context: Context?, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, which
        // gives 28 px.
        return (dpValue * metrics(context).density + 0.5f).toInt()
    }

    /**
     * Screen height in px.
     */
    fun getPhoneHeightPixels(context: Context?): Int {
        return metrics(context).heightPixels
    }

    /**
     * Screen width in px.
     */
    fun getPhoneWidthPixels(context: Context?): Int {
        return metrics(context).widthPixels
    }
}
