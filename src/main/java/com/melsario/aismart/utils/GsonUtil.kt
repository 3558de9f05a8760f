package com.melsario.aismart.utils

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`

object GsonUtil {
    /**
     * 将object转化为json
     */
    fun Any.toMyJson(): String {
        val gson: Gson
        gson = Gson()
        return gson.toJson(this)
    }

    /** 将object转化为json, called as GsonUtil.toMyJson(x) */
    @JvmName("toMyJsonOf")
    fun toMyJson(any: Any?): String = Gson().toJson(any)


    /**
     * 将json转化为对象
     */
    inline fun <reified T> String.toMyObject(): List<T> {
        // Builds the type ArrayList<T> at runtime, which reified T allows.
        val stringtoListType =
            `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, T::class.java)
        // Text that does not start with '[' is treated as one object and wrapped into a one-element list;
        // text that starts with '[' is parsed as an array as it stands.
        return if(!this.trim().startsWith("["))Gson().fromJson("[$this]", stringtoListType)
        else {
            Gson().fromJson(this, stringtoListType)
        }
    }

    /** The same as toMyObject */
    inline fun <reified T> String.toJsonObject(): List<T> = toMyObject()

    /** A JSON array to a list; null when it does not parse */
    inline fun <reified T> convertList(json: String): List<T>? = try {
        Gson().fromJson(json, `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, T::class.java))
    } catch (e: Exception) {
        null
    }

    /** A stored object or array to a list; null for "" or text that does not parse */
    fun <T> gsonToBean(json: String?, clazz: Class<T>): List<T>? = try {
        if (json.isNullOrEmpty()) null
        else Gson().fromJson<List<T>>(if (json.trim().startsWith("[")) json else "[$json]",
            `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, clazz))
    } catch (e: Exception) {
        null
    }

}
