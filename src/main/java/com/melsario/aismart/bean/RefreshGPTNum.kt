package com.melsario.aismart.bean

/**
 * Carries a single Int type; data-class equality compares only that field.
 */
data class RefreshGPTNum(
    val type : Int
)
