/*
 * name, check and batchNum can be reassigned, while recommend and score stay fixed.
 */
package com.melsario.aismart.bean

data class CustomerBatch(
    var name: String,
    val recommend: String,
    val score: String,
    var check: Int,
    var batchNum: String
)
