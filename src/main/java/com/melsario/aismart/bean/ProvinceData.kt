/*
 * Holds one score record with batch, province, subject and year fields; a second constructor
 * builds one from just a batch and score.
 */
package com.melsario.aismart.bean

data class ProvinceData(
    val batchNum: String,
    val belongProvinceId: Any,
    val belongProvinceName: String,
    val id: Int,
    val score: Int,
    val serviceStep: Any,
    val studentId: Any,
    val subject: Any,
    val subjectModel: String,
    val subjectType: Any,
    val subjectTypeStr: String,
    val type: String,
    val year: Int
){
    /**
     * Fills the other fields with empty strings or zeros, so two records built here are equal
     * whenever batch and score match.
     */
    constructor(batchNum: String, score: Int) : this(
        batchNum = batchNum,
        belongProvinceId = "",
        belongProvinceName = "",
        id = 0,
        score = score,
        serviceStep = "",
        studentId = "",
        subject = "",
        subjectModel = "",
        subjectType = "",
        subjectTypeStr = "",
        type = "",
        year = 0
    )

}
