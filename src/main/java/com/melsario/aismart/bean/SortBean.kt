/*
 * Mutable record pairing university, scheme and batch strings with an integer sortNum.
 */
package com.melsario.aismart.bean

data class SortBean(
    var batchNum: String,
    var schemeId: String,
    var schemeSpecialityId: String,
    var skey: String,
    var sortNum: Int,
    var subjectType: String,
    var universityCode: String,
    var universityName: String
)
