/*
 * Pairs one subject name with its integer score, both read-only.
 */
package com.melsario.aismart.bean

data class Cal(
    val subject: String,
    val score: Int,
)
