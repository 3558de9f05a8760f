/*
 * Immutable record of a title, an update date string and an id.
 */
package com.melsario.aismart.bean

data class GPTLiShiModel(
    val title: String,
    val updateDate: String,
    val id: String
)
