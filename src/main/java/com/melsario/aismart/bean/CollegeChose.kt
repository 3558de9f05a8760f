/*
 * Pairs an id and name with a Boolean isChoose that can change later.
 */
package com.melsario.aismart.bean

data class CollegeChose(
    val id: Int,
    val name: String,
    var isChoose: Boolean
)
