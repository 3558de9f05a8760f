/*
 * Holds a province's enrollment count with an id and sort key.
 */
package com.melsario.aismart.bean

data class BoardAdmissionInformationVo(
    val enrollmentNumber: Int,
    val id: Int,
    val provinceEnrollment: String,
    val provinceSource: String,
    val sort: Int
)
