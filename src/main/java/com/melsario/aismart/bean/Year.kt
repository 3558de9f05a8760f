/*
 * Holds a year label with a check value; only check can change.
 */
package com.melsario.aismart.bean

data class Year(val year: String, var check: Int)
