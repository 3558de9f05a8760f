/*
 * Holds one flat record that mixes Int identifiers and ordering with plain text fields, all
 * immutable.
 */
package com.melsario.aismart.bean

data class RankBaseProfessionRank(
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
