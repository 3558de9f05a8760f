/*
 * Pairs a name with an integer check value; both can be reassigned.
 */
package com.melsario.aismart.bean

data class UniversityType(
    var name: String,
    var check: Int
)
