/*
 * Holds one batch line: a province's score, rate, enrollment count and subject for a year, plus
 * sort order.
 */
package com.melsario.aismart.bean

data class BoardBatchLineItem(
    val batch: String,
    val enrollmentNumber: Int,
    val id: Int,
    val lastRate: String,
    val province: String,
    val score: Int,
    val sort: Int,
    val subject: String,
    val year: Int
)
