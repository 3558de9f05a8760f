/*
 * Holds one read-only record of fifteen non-null fields, and the generated equals, hashCode and
 * copy cover every field.
 */
package com.melsario.aismart.bean

data class RankLevelOne(
    val assessmentResults: String,
    val basicSpecialtyId: Int,
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val orderNum: Int,
    val provinceName: String,
    val remark: String,
    val rowNo: Int,
    val schoolNature: String,
    val universityCode: String,
    val universityName: String,
    val updateBy: String,
    val updateTime: String
)
