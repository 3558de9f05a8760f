/*
 * Holds one score for a batch number in a given year.
 */
package com.melsario.aismart.bean

data class BatchData(
    val batchNum: String,
    val score: Int,
    val year: Int
)
