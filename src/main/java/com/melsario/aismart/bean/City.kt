/*
 * Pairs an id and name with a mutable check value that equals compares.
 */
package com.melsario.aismart.bean

data class City(
    val id: Int,
    val name: String,
    var check: Int
)
