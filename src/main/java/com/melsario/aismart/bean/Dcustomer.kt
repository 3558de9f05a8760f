/*
 * Carries one student's contact, region, subject type, scores, rank and batch as a single data
 * class.
 */
package com.melsario.aismart.bean

/**
 * Only seven fields are var and can be reassigned in place; subjectTypeStr alone may be null.
 */
data class Dcustomer(
    val id: String,
    var studentName: String,
    val mobileNo: String,
    val schoolProvinceId: Int,
    var subjectType: String,
    val regionName: String,
    var className: String,
    val artScoreCount: Int,
    val estimateScoreCount: Int,
    var subjectTypeStr: String?,
    var updateFlag: String,
    val subjectTypeShortStr: String,
    val estimateScore: Int,
    val studentRank: Int,
    val year1Score: Int,
    val identity: Int,
    var batch: String,
    var gaokaoTotalScore: String
)
