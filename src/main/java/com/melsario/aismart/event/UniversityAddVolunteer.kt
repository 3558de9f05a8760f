/*
 * Three mutable Ints: postion, tab and type, compared field by field.
 */
package com.melsario.aismart.event

data class UniversityAddVolunteer(
    var postion:Int,
    var tab:Int,
    var type:Int
)
