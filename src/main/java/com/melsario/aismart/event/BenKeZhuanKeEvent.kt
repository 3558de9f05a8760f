/*
 * Carries a read-only level string and an integer type, both used in equals.
 */
package com.melsario.aismart.event

data class BenKeZhuanKeEvent(val level: String, val type: Int)
