/*
 * Carries a mutable Int from and a mutable String value.
 */
package com.melsario.aismart.event

data class CleanSearchEvent(var from: Int, var value: String)
