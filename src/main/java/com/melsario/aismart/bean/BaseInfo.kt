/*
 * Holds one record of scores and texts as an immutable value: six integer scores, one string per
 * MBTI letter, quality and ability texts, three career strings and timing fields, with equals,
 * hashCode, copy and toString generated from all thirty-one properties.
 */
package com.melsario.aismart.bean

/**
 * No property is nullable; stringCode is typed Any, so the generated equals and hashCode defer to
 * whatever object it holds.
 */
data class BaseInfo(
    val artisticScore: Int,
    val conventionalScore: Int,
    val enterpriseScore: Int,
    val id: String,
    val mbtiE: String,
    val mbtiF: String,
    val mbtiI: String,
    val mbtiJ: String,
    val mbtiN: String,
    val mbtiP: String,
    val mbtiS: String,
    val mbtiT: String,
    val mentalQuality: String,
    val physicalQuality: String,
    val pptLanguageAbility: String,
    val pptMentalQuality: String,
    val pptPhysicalQuality: String,
    val pptThinkingAbility: String,
    val practicalScore: Int,
    val researchScore: Int,
    val resultName: String,
    val socialScore: Int,
    val status: Int,
    val stringCode: Any,
    val studentId: Int,
    val top1Career: String,
    val top2Career: String,
    val top3Career: String,
    val top4Mbti: String,
    val useTime: String,
    val useTimeString: String
)
