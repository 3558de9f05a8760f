/*
 * Wraps a list of CollegeDetail with a page number, page size and total.
 */
package com.melsario.aismart.bean

data class College(
    val list: List<CollegeDetail>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
