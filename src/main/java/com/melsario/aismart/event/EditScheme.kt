/*
 * Carries a type code that can be reassigned and an id that cannot, and equality compares both.
 */
package com.melsario.aismart.event

data class EditScheme(var type: Int, val id: String)
