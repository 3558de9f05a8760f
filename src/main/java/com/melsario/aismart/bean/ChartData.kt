/*
 * Holds one scored record by year, subject, batch and province; several fields are typed Any, so
 * they accept values of any type.
 */
package com.melsario.aismart.bean

data class ChartData(
    val batchNum: String,
    val belongProvinceId: Any,
    val belongProvinceName: String,
    val id: Int,
    val score: Int,
    val serviceStep: Any,
    val studentId: Any,
    val subject: String,
    val subjectModel: Any,
    val subjectType: Any,
    val type: String,
    val year: Int
)
