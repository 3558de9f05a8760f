/*
 * Holds an answer keyed by string ids; only its answer text can change.
 */
package com.melsario.aismart.bean

data class AnswerA(
        var answer: String,
        val answerId: String,
        val id: String,
        val questionId: Int
) {
}
