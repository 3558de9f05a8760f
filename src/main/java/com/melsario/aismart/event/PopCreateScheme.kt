/*
 * Pairs a non-null schemeId string with rout and tab integer values.
 */
package com.melsario.aismart.event

data class PopCreateScheme(
    var schemeId:String,
    var rout:Int,
    var tab:Int,
)
