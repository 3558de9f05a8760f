/*
 * Two read-only flags, isBuy and isMax, with no behavior.
 */
package com.melsario.aismart.bean

data class GPTCiShuModel(
    val isBuy: Boolean,
    val isMax: Boolean,
)
