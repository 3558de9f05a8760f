/*
 * Four mutable Ints; positional construction and componentN follow this declared order.
 */
package com.melsario.aismart.event

data class SpecialityAddVolunteer(
    var currentTab:Int,
    var result:Int,
    var type:Int,
    var serviceType:Int
)
