/*
 * Holds a mutable name and integer check value for one career.
 */
package com.melsario.aismart.bean

data class Career(
    var name: String,
    var check: Int
)
