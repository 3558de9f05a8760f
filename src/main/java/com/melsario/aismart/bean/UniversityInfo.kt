/*
 * Groups a university's descriptive strings with its speciality and university lists as read-only
 * properties.
 */
package com.melsario.aismart.bean

data class UniversityInfo(
    val years: String,
    val universityCode: String,
    val universityName: String,
    val universityType: String,
    val universityLogo: String,
    val baseUniversityInfoId: String,
    val specialityList: List<Speciality>,
    val universityList: List<University>
)
