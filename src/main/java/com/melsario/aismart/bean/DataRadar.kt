/*
 * Immutable record of a people count by province, year, batch and subject type.
 */
package com.melsario.aismart.bean

data class DataRadar(
    val batchNum: String,
    val id: Int,
    val peopleCount: Int,
    val provinceName: String,
    val subjectType: String,
    val year: String
)
