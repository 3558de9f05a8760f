/*
 * Pairs a read-only scheme id with a read-only boolean flag.
 */
package com.melsario.aismart.bean

data class GenerateScheme(
    val fullFlag: Boolean,
    val schemeId: String
)
