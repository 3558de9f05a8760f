/*
 * Holds two string lists, career and universityType, in one value.
 */
package com.melsario.aismart.bean

data class UniversityTypeAndCareer(
    val career: List<String>,
    val universityType: List<String>
)
