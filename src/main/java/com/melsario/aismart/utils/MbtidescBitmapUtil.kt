/*
 * Maps sixteen lowercase four-letter keys to drawables of the same name; lookups are
 * case-sensitive, and an unknown key gets null. The map is a mutable var, so entries changed at
 * runtime reach every reader.
 */
package com.melsario.aismart.utils

import com.melsario.aismart.R

object MbtidescBitmapUtil {
    var list = mutableMapOf<String, Int>().apply {
        this["enfj"] = R.drawable.enfj
        this["enfp"] = R.drawable.enfp
        this["entj"] = R.drawable.entj
        this["entp"] = R.drawable.entp
        this["esfj"] = R.drawable.esfj
        this["esfp"] = R.drawable.esfp
        this["estj"] = R.drawable.estj
        this["estp"] = R.drawable.estp
        this["infj"] = R.drawable.infj
        this["infp"] = R.drawable.infp
        this["intj"] = R.drawable.intj
        this["intp"] = R.drawable.intp
        this["isfj"] = R.drawable.isfj
        this["isfp"] = R.drawable.isfp
        this["istj"] = R.drawable.istj
        this["istp"] = R.drawable.istp
    }
}
