/*
 * Carries three unparsed string fields, so any numeric comparison needs conversion first.
 */
package com.melsario.aismart.bean

data class Rank(
    val studentRank: String,
    val year1Score: String,
    val beforeYear: String
)
