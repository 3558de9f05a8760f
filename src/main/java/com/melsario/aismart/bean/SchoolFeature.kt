/*
 * Holds a named option with its value and a mutable integer check state.
 */
package com.melsario.aismart.bean

data class SchoolFeature(
    val name: String,
    val value: String,
    var check: Int
)
