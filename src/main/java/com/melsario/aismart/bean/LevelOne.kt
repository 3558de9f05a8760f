/*
 * Holds one speciality record whose children list nests more records of the same type, forming a
 * tree of any depth.
 */
package com.melsario.aismart.bean

/**
 * Only isChoose can change after construction, and since every constructor field takes part in
 * equals and hashCode, toggling it changes both; only graduate and lengthOfSchooling accept null.
 */
data class LevelOne(
    val artRecommend: Int,
    val children: List<LevelOne>,
    val coreCurriculum: String,
    val employmentSurvey: String,
    val expertReviews: String,
    val graduate: String?,
    val id: Int,
    val lengthOfSchooling: String?,
    val occupation: String,
    val professsionInfo: ProfesssionInfo,
    val rankList: List<RankLevelOne>,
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
    var isChoose: Boolean
)
