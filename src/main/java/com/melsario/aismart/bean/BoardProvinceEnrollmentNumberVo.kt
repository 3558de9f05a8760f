/*
 * Pairs a province and year with an enrollment count held as a String.
 */
package com.melsario.aismart.bean

data class BoardProvinceEnrollmentNumberVo(
    val enrollmentNumber:String,
    val id:Int,
    val province:String,
    val year: Int,
)
