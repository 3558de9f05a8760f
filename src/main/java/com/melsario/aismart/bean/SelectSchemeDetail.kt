/*
 * Carries one scheme's student, score, rank and province details together with its list of
 * university entries; every property is read-only except schemeCountL, which callers can reassign.
 */
package com.melsario.aismart.bean

/**
 * As a data class, equals, hashCode, copy and toString cover all nineteen constructor properties,
 * so two instances differing only in schemeCountL compare unequal.
 */
data class SelectSchemeDetail(
    val ai              : String,
    val batchNum        : String,
    val className       : String,
    val createBy        : String,
    val createTime      : String,
    val gaokaoScore     : Int,
    val id              : String,
    val provinceName    : String,
    val schemeDetailUniversityVoList: List<SchemeDetailUniversityVo>,
    val schemeName      : String,
    val schoolProvinceId: Int,
    val studentId       : Int,
    val studentRank     : Int,
    val subjectType     : String,
    val subjectTypeStr  : String,
    val universityNameStr: String,
    val year            : Int,
    var schemeCountL    : Int,
    val checkStatus     : Boolean
){}
