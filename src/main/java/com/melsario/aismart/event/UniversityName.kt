/*
 * Pairs a tab integer with a non-null, mutable name string.
 */
package com.melsario.aismart.event

data class UniversityName(
    var tab:Int,
    var name:String
)
