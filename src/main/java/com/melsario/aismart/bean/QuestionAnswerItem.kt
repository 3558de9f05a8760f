package com.melsario.aismart.bean

/**
 * One answer row of a QuestionA page; check is 1 for the chosen row. The page calls the flag
 * isCheck and the adapters check, so both names reach the same value.
 */
data class QuestionAnswerItem(
    val answer: String,
    var check: Int
) {
    var isCheck: Int
        get() = check
        @JvmName("setIsCheck")
        set(value) {
            check = value
        }
}
