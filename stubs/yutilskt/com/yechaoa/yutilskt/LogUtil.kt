// Stand-in for the YUtils-kt library's LogUtil (com.yechaoa.yutilskt.LogUtil): Logcat errors while logging is on.
package com.yechaoa.yutilskt

import android.util.Log

object LogUtil {

    private const val TAG = "LogUtil"
    private var isLog = false

    fun setIsLog(isLog: Boolean) {
        this.isLog = isLog
    }

    fun e(msg: String) {
        if (isLog) Log.e(TAG, msg)
    }
}
