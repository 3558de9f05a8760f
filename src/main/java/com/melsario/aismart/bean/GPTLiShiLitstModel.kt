/*
 * One page of GPTLiShiModel entries with page number, size and total.
 */
package com.melsario.aismart.bean

data class GPTLiShiLitstModel(
    val list:MutableList<GPTLiShiModel>,
    val pageNo:Int,
    val pageSize:Int,
    val total:Int,
)
