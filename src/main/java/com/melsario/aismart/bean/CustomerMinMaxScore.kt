/*
 * Holds a fixed minScore and a maxScore that can be reassigned later.
 */
package com.melsario.aismart.bean

data class CustomerMinMaxScore(
    val minScore: Int,
    var maxScore: Int
)
