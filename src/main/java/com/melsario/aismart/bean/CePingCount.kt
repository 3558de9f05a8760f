/*
 * Holds two integer total-and-used pairs: zxsSum/zxsUsed and subjectSum/subjectUsed.
 */
package com.melsario.aismart.bean

data class CePingCount(
    val zxsSum: Int,
    val zxsUsed: Int,
    val subjectSum: Int,
    val subjectUsed: Int,
)
