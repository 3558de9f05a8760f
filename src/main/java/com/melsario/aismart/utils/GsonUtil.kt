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


    /**
     * 将json转化为对象
     */
    inline fun <reified T> String.toMyObject(): List<T> {
        // Builds the type ArrayList<T> at runtime, which reified T allows.
        val stringtoListType =
            `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, T::class.java)
        // Text with no '[' anywhere is treated as one object and wrapped into a one-element list;
        // text with '[' anywhere, even inside a string value, is parsed as an array as it stands.
        return if(!this.contains("["))Gson().fromJson("[$this]", stringtoListType)
        else {
            Gson().fromJson(this, stringtoListType)
        }
    }

}
