/*
 * Pairs an integer type with an Any payload that receivers must cast.
 */
package com.melsario.aismart.event

data class CollegeEvent(val type: Int, val data: Any)
