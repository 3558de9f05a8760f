/*
 * Name/value pair with a mutable selection flag and integer field.
 */
package com.melsario.aismart.bean

data class GPTCaiWenTiModel(
    val name: String,
    val value: String,
    var cellSelection: Boolean,
    var cellNotifyItem: Int,
)
