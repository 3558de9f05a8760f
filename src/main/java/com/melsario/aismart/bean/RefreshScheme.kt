package com.melsario.aismart.bean

/**
 * Wraps one Int type; copy() can derive a variant with another value.
 */
data class RefreshScheme(
    val type : Int
)
