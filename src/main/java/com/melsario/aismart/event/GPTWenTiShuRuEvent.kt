/*
 * Wraps the searchingContent string in an immutable value whose equality compares that string.
 */
package com.melsario.aismart.event

data class GPTWenTiShuRuEvent(
    val searchingContent: String
)
