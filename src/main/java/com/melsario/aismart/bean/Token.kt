/*
 * Holds a single token id string as a plain data class.
 */
package com.melsario.aismart.bean

data class Token(
    val tokenId: String
)
