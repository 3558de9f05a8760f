/*
 * Describes a region that nests child regions of the same type, forming a tree.
 */
package com.melsario.aismart.bean

/**
 * Each instance gets its own empty children list by default.
 */
data class ProvinceDetail(
    var id: Int = 0,
    var check: Int = 0,
    val userId: String? = "",
    val regionCode: String? = "",
    var regionName: String = "",
    val fid: String? = "",
    val regionNameEn: String? = "",
    val regionShortnameEn: String? = "",
    val level: String? = "",
    val regionShort: String? = "",
    val universityHide: String? = "",
    val children: MutableList<ProvinceDetail> = ArrayList()
)
