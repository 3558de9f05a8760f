/*
 * Pairs a name with a value, plus a mutable check flag.
 */
package com.melsario.aismart.bean

data class EduType(
    val name: String,
    val value: String,
    var check:Int
)
