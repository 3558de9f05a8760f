/*
 * Holds one speciality's details as a data class whose only mutable field is isCompare; children
 * nests entries of the same type, so specialities can form a tree.
 */
package com.melsario.aismart.bean

/**
 * Because isCompare is a constructor property, changing it alters equals and hashCode, so don't
 * mutate an instance held in a hash set or map key.
 */
data class SpecialityDetail(
    val artRecommend: Int,
    val children: List<SpecialityDetail>,
    val coreCurriculum: String,
    val employmentSurvey: String,
    val expertReviews: String,
    val graduate: String,
    val id: Int,
    val impressionList: List<String>,
    val lengthOfSchooling: String,
    val occupation: String,
    val professsionInfo: ProfesssionInfo,
    val rankList: List<RankBaseProfessionRank>,
    val recommend: Int,
    val recommendUniversityList: List<RecommendUniversity>,
    val remark: String,
    val searchSpeName: String,
    val specialityCategoryCode: String,
    val specialityCategoryName: String,
    val specialityCode: String,
    val specialityName: String,
    val specialityProfile: String,
    val subjectCategoriesCode: String,
    val subjectCategoriesName: String,
    val type: Int,
    val universityType: String,
    var isCompare: Int
)
