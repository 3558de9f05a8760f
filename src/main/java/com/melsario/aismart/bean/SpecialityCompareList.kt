/*
 * Holds one page of SpecialityDetail items with its page number, page size and total count.
 */
package com.melsario.aismart.bean

data class SpecialityCompareList(
    val list: List<SpecialityDetail>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
