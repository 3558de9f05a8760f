/*
 * Models a region as a tree node whose children list holds nested Province2 entries of the same
 * shape.
 */
package com.melsario.aismart.bean

/**
 * check is the only var field, so selection can be toggled in place, but this changes what equals
 * and hashCode return.
 */
data class Province2(
    val id:Int,
    var check:Int,  //是否是选中状态
    val userId: String,
    val regionCode: String,
    val regionName: String,
    val fid: String,
    val regionNameEn: String,
    val regionShortnameEn: String,
    val level: String,
    val regionShort: String,
    val universityHide: String,
    val gaokaoTotalScore: String,
    val children: List<Province2>,
)
