/*
 * Wraps a single integer type code, and two events with equal codes compare equal.
 */
package com.melsario.aismart.event

data class MainEvent(val type:Int)
