/*
 * Keeps a full list of ProvinceDetail entries beside two partitioned lists.
 */
package com.melsario.aismart.bean

/**
 * The two partition lists are var, so they can be reassigned after construction while all stays
 * fixed.
 */
data class Province(
    val all: List<ProvinceDetail>,
    var oneLevel: List<ProvinceDetail>, //分区1
    var twoLevel: List<ProvinceDetail>  //分区2
)
