package com.melsario.aismart.bean

/**
 * check is mutable so a selection can be toggled in place; 0 means unselected and 1 selected.
 */
data class FenduanSubject(
        val name: String,
        val value: String,
        var check: Int//是否选中 0表示未选中   1表示选中

)
