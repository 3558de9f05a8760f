/*
 * Carries minimum and maximum score strings as mutable values, parsing nothing.
 */
package com.melsario.aismart.event

data class MinMaxFenEvent(
    var minScoreStr: String,
    var maxScoreStr: String
)
