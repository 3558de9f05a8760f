/*
 * Turns objects into JSON and parses JSON into a reified type or a list with Gson; when parsing
 * throws, it prints the message and returns null.
 */
package com.melsario.aismart.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class JsonUtils {
    /**
     * 将object转化为json
     */
    fun Any.toMyJson(): String {
        val gson: Gson
        gson = Gson()
        return gson.toJson(this)
    }

    /**
     * 将json转化为对象
     */
    inline fun <reified T> fromJson(json: String): T? {
        return try {
            // The anonymous TypeToken subclass keeps the full generic type of the reified T, so a
            // T such as List<Foo> parses into Foo items.
            val stringtoListType = object : TypeToken<T>() {}.type
            Gson().fromJson(json, stringtoListType)
        } catch (e: Exception) {
            println("try exception,${e.message}")
            null
        }
    }

    inline fun <reified T> fromJson2List(json: String): List<T>? {
        return try {
            val stringtoListType = object : TypeToken<List<T>>() {}.type
            Gson().fromJson(json, stringtoListType)
        } catch (e: Exception) {
            println("try exception,${e.message}")
            null
        }

    }
}
