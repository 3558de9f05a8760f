/*
 * Bundles a list of SelfFillVO items with pageNo, pageSize and total integers.
 */
package com.melsario.aismart.bean

data class SelfFill(
    val list: List<SelfFillVO>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
