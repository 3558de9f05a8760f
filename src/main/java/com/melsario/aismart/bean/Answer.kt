/*
 * Holds one answer record; only the answer text is mutable, other fields fixed.
 */
package com.melsario.aismart.bean

data class Answer(
        var answer: String,
        val position: Int,
        val questionId: Int,
        val subject: String,
        val type: Int
) {
}
