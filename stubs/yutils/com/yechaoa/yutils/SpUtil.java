// Stand-in for the YUtils Java library's SpUtil (com.yechaoa.yutils.SpUtil): writes to the SharedPreferences
// file "config", the same file com.yechaoa.yutilskt.SpUtil reads.
package com.yechaoa.yutils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final String FILE_NAME = "config";

    private static SharedPreferences sp() {
        return YUtils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
