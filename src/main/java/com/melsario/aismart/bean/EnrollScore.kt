package com.melsario.aismart.bean

/**
 * Description 招生考试详情Bean
 */
data class EnrollScore(
    val list: List<EnrollScoreDetail>,
    val scoreType: Int,
    val serviceType: Int
)
