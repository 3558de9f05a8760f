/*
 * Holds one mutable count; any Int, including negative, is accepted.
 */
package com.melsario.aismart.event

data class SetPopCount(
    var count:Int
)
