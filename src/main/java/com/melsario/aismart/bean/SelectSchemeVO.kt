package com.melsario.aismart.bean

/**
 * 选中方案VO
 */
data class SelectSchemeVO(
    val ai              : String,
    val batchNum        : String,
    val className       : String,
    val createBy        : String,
    val createTime      : String,
    val gaokaoScore     : Int,
    val id              : String,
    val provinceName    : String,
    val schemeName      : String,
    val schoolProvinceId: Int,
    val studentId       : Int,
    val studentRank     : Int,
    val subjectType     : String,
    val subjectTypeStr  : String,
    val universityNameStr: String,
    val year            : Int,
    var check      : Boolean,
    var checkStatus: Boolean
){}
