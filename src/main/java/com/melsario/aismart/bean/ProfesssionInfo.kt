/*
 * Holds one profession record as an immutable data class whose equality, hashing and copy cover
 * all eighteen constructor properties.
 */
package com.melsario.aismart.bean

/**
 * Only id and basicSpecialtyId are Int; every other field, times and flags included, is typed as a
 * non-null String.
 */
data class ProfesssionInfo(
    val basicSpecialtyId: Int,
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val educationalLevel: String,
    val graduate: String,
    val id: Int,
    val lengthOfSchooling: String,
    val payLevel: String,
    val professionName: String,
    val professionType: String,
    val professionalInterestMatching: String,
    val recommendedSpecialty: String,
    val sexRatio: String,
    val sexRequired: String,
    val subjectRequired: String,
    val updateBy: String,
    val updateTime: String
)
