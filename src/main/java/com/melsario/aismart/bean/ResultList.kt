package com.melsario.aismart.bean

/**
 * Holds a CePingResult list alongside pageNo, pageSize and total integers.
 */
data class ResultList(
    val list: List<CePingResult>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
