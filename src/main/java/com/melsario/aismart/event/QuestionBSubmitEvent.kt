/*
 * Mirrors QuestionASubmitEvent's fields; data-class equality never matches across the two types.
 */
package com.melsario.aismart.event

data class QuestionBSubmitEvent(
    var index: Int,
    var preOrNext: Int,
    var isCheck:Int
)
