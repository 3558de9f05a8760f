/*
 * Immutable row for one ranked hot specialty, carrying three tag strings.
 */
package com.melsario.aismart.bean

data class BoardHotSpecialtyVo (

    val hotNum: String,
    val id: Int,
    val sort: Int,
    val specialtyName: String,
    val tag1: String,
    val tag2: String,
    val tag3: String
)
