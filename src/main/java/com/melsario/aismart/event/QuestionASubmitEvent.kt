/*
 * Same three Int fields as PageEvent, yet a separate, non-interchangeable type.
 */
package com.melsario.aismart.event

data class QuestionASubmitEvent(
    var index: Int,
    var preOrNext: Int,
    var isCheck:Int
)
