/*
 * Groups a service type, score type and subject mode with batch strings.
 */
package com.melsario.aismart.bean

data class Batch(
    val serviceType: String,
    val scoreType: Int,
    val batchList: List<String>,
    val subjectMode: Int
)
