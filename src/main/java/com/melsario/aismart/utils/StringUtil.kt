/*
 * Display-formatting helpers: a timestamp taken once when the instance is built, plus converters
 * that turn empty or zero values into "--" and shorten year strings.
 */
package com.melsario.aismart.utils

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class StringUtil {
    val current = LocalDateTime.now()
    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm")
    /**
     * Computed once at construction, so getFormattedDate on one instance keeps returning that same
     * minute however long the instance lives.
     */
    val formattedDate = current.format(formatter)

    @JvmName("formattedDateText")
    fun getFormattedDate(): String = formattedDate

    fun formatValue(value: String?): String {
        if (value.isNullOrEmpty()) {
            return "--"
        } else {
            return value!!
        }
    }

    fun formatIntValue(value: Int?): String {
        if (value != null && value.equals(0)) {
            return "--"
        } else {
            return value.toString()
        }
    }

    /**
     * Drops the first two characters only when the text is longer than two: "12345" gives "345",
     * "12" stays "12"; null gives an empty string.
     */
    fun formatStrYears(yearsValue:String?):String{
        if (yearsValue==null){
            return ""
        }else{
            var strValue =yearsValue
            if (strValue.length>2)
                strValue= strValue.substring(2)
            return strValue

        }
    }

}
