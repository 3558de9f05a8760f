// Stand-in for the YUtils-kt library's SpUtil (com.yechaoa.yutilskt.SpUtil): values kept in the
// SharedPreferences file "config", the same file com.yechaoa.yutils.SpUtil writes; "" / false for a missing key.
package com.yechaoa.yutilskt

import android.content.Context
import android.content.SharedPreferences

object SpUtil {

    private const val FILE_NAME = "config"

    private fun sp(): SharedPreferences = YUtils.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun setString(key: String, value: String) {
        sp().edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String = ""): String = sp().getString(key, defValue) ?: defValue

    fun setBoolean(key: String, value: Boolean) {
        sp().edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean = sp().getBoolean(key, defValue)
}
