/*
 * Pairs a professional name and province with an Int indicator value and a sort number.
 */
package com.melsario.aismart.bean

data class BoardTop10ProfessionalEnrollVo(
    val id:Int,
    val indicatorValue: Int,
    val professionalName: String,
    val province: String,
    val sort: Int,
)
