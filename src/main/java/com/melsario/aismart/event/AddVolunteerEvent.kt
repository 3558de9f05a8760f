/*
 * Carries a reassignable scheme id and a fixed integer number.
 */
package com.melsario.aismart.event

data class AddVolunteerEvent(var schemeId: String, val number: Int)
