/*
 * Holds one ranked school entry with its province, name, tag and logo.
 */
package com.melsario.aismart.bean

data class BoardTop10SchoolEnrollmentNVo(
    val id: Int,
    val province: String, //省份
    val schoolName: String, //学校名称
    val sort: Int,
    val universityTag: String, //院校标签
    val universityLogo: String,
)
