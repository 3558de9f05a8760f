package com.melsario.aismart.bean

/**
 * 志愿填报 结果 的列表的对象
 */
data class SpecialityInfo(
    val admissionNum: String,

    val admissionNumYear1: String,

    val aiScore: String,

    var aiFlag: Boolean,

    val aiScoreYear1: String,

    val averageDifference: String,

    val averageDifferenceYear1: String,

    val averageRanking: String,

    val averageRankingYear1: String,

    val averageScore: String,

    val averageScoreYear1: String,

    val baseSpecialityId: Int,

    val baseUniversityInfoId: Int,

    val batchDifference: Int,

    val batchNum: String,

    val cityName: String,

    val count: Int,

    val createBy: Int,

    val createTime: String,

    val dataSource: String,

    val delFlag: Int,

    val doubleFirstClass: String,

    val educationalSystem: String,

    val enrollmentGuideContent: String,

    val enrollmentGuideTitle: String,

    val firstLevelMasterDegree: String,

    val firstSubject: String,

    val gaokaoScoreDiff: String,

    val id: Int,

    val is211: String,

    val is985: String,

    val isImportantUniversity: String,

    val lastMaxScore: String,

    val lastMinRank: String,

    val lastMinScore: String,

    val maxMinScore: String,

    val minDifference: String,

    val minDifferenceYear1: String,

    val minMinRank: String,

    val minMinScore: String,

    val minRanking: String,

    val minRankingYear1: String,

    val minScore: String,

    val minScoreYear1: String,

    val ministryOfEducation: String,

    val planNum: String,

    val planNumYear1: String,

    val probability: Int,

    val provinceName: String,

    val provinceShort: String,

    val qsRank: String,

    val remark: String,

    var schemeCheck: Boolean,

    val schemeCount: Int,

    var schemeSpecialityId: String,

    val schemeSpecialitySortNum: Int,

    val schoolLevel: String,

    val schoolNature: String,

    val scoreType: Int,

    val secondLevelMasterDegree: String,

    val serviceType: String,

    val sexRatio: String,

    val sort: Int,

    val spList: List<Sp>,

    val specialityCharacteristic: String,

    val specialityCode: String,

    val specialityId: Int,

    val specialityName: String,

    val subjectDemand1: String,

    val subjectDemand2: String,

    val subjectDemand3: String,

    val subjectType: String,

    val tag: String,

    val tuitionFee: String,

    var type: String,

    val universityCode: String,

    val universityLogo: String,

    val universityName: String,

    val universityTag: String,

    val universityType: String,

    val updateBy: String,

    val updateTime: String,

    val usNewsRank: String,

    val wlsRank: String,

    val year: String,

    val year1Id: String,

    val year2Id: String,

    val year3Id: String,

    val years: String,

    val year1: String,

    val zgxyhwRank: String,

    val specialityType: String
)
