/*
 * Bundles one BaseInfo and one Mbtidesc with lists of ReportDescribe and UserCareer entries.
 */
package com.melsario.aismart.bean

data class zxsData(
    val baseInfo: BaseInfo,
    val mbtidesc: Mbtidesc,
    val reportDescribe: List<ReportDescribe>,
    val userCareer: List<UserCareer>
)
