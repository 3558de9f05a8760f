package com.melsario.aismart.bean

/**
 * One answer row of a QuestionA page; check is 1 for the chosen row.
 */
data class QuestionAnswerItem(
    val answer: String,
    var check: Int
)
