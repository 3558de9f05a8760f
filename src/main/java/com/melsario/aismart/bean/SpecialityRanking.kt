/*
 * Holds one page of speciality ranking entries with paging values and total count.
 */
package com.melsario.aismart.bean

data class SpecialityRanking(
    val dataMap: Any,
    val list: List<SpecialityRankingDetail>,
    val msg: Any,
    val pageNo: Int,
    val pageSize: Int,
    val params: Any,
    val resData: Any,
    val total: Int
)
