package com.melsario.aismart.bean

/**
 * One page of policy articles; total counts all matching articles.
 */
data class PolicyInterpretation(
    val list: MutableList<PolicyInterpretationDetail>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
