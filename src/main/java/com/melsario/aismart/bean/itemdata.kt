/*
 * Holds four read-only text fields, compared by value as a data class.
 */
package com.melsario.aismart.bean

data class itemdata(
    val name: String,
    val value: String,
    val ways: String,
    val company: String
)
