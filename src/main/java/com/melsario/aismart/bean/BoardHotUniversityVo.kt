/*
 * Immutable row for one ranked hot university, holding its name, logo string and three tags.
 */
package com.melsario.aismart.bean

data class BoardHotUniversityVo  constructor(
    val hotNum:String,
    val id:Int,
    val sort:Int,
    val tag1:String,
    val tag2:String,
    val tag3:String,
    val universityName:String,
    val universityLogo:String
)
