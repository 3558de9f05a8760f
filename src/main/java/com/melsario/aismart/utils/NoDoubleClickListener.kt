/*
 * Drops rapid repeat clicks before they reach onNoDoubleClick.
 */
package com.melsario.aismart.utils

import android.os.SystemClock
import android.view.View

abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0

    abstract fun onNoDoubleClick(v: View?)
    override fun onClick(v: View?) {
        val mills = SystemClock.uptimeMillis()
        // With a click passed on at uptime 10000, a click at 11500 is dropped and one at 11501 is
        // passed on; dropped clicks leave the timer as it was.
        if (mills - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = mills
            onNoDoubleClick(v)
        }
    }

    companion object {
        protected const val TAG = "NoDoubleClickListener"
        //最小click时间间隔
        private const val MIN_CLICK_DELAY_TIME = 1500
    }
}
