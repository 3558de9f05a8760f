/*
 * Holds twelve read-only, non-null fields; baseUniversityId is a String, whereas id and
 * basicSpecialtyId are Int.
 */
package com.melsario.aismart.bean

data class RecommendUniversity(
    val baseUniversityId: String,
    val basicSpecialtyId: Int,
    val createBy: String,
    val createTime: String,
    val id: Int,
    val orderNum: Int,
    val remark: String,
    val universityCode: String,
    val universityLogo: String,
    val universityName: String,
    val updateBy: String,
    val updateTime: String
)
