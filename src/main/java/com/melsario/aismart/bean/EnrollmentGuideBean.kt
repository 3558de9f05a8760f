/*
 * Wraps one page of enrollment guide details with paging numbers and a total count.
 */
package com.melsario.aismart.bean

data class EnrollmentGuideBean(
    val list: MutableList<EnrollmentGuideDetail>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
