/*
 * Holds one speciality's comparison details; besides the integer id and recommended-university
 * list, every field is plain text.
 */
package com.melsario.aismart.bean

/**
 * All sixteen properties are non-nullable, so each must be supplied.
 */
data class SpecialityCompareDetail(
    val basicSpecialtyId: Int,
    val coreCurriculum: String,
    val educationDirection: String,
    val educationalLevel: String,
    val graduate: String,
    val lengthOfSchooling: String,
    val level: String,
    val masterDegree: String,
    val payLevel: String,
    val recommendUniversityList: List<String>,
    val researchDirection: String,
    val sexRatio: String,
    val specialityCategoryName: String,
    val specialityName: String,
    val subjectCategoriesName: String,
    val subjectRequired: String
)
