/*
 * Holds three option lists, EduType, SchoolFeature and SchoolType, as one value.
 */
package com.melsario.aismart.bean

data class SelectType(
    val eduType: List<EduType>,
    val schoolFeature: List<SchoolFeature>,
    val schoolType: List<SchoolType>
)
