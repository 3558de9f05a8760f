package com.melsario.aismart.bean

/**
 * Groups ten non-null string fields of one description, including its id and name.
 */
data class ReportDescribe(
    val avoid: String,
    val behaviorPerformance: String,
    val describe1: String,
    val describe2: String,
    val id: String,
    val name: String,
    val occupation: String,
    val othersPerspective: String,
    val personalCharacteristics: String,
    val senseOfWorth: String
)
