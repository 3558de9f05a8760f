/*
 * Carries an id that is fixed and a name that can be reassigned, and either one may be null.
 */
package com.melsario.aismart.event

data class HotCityCanleEvent(
    val id: Int?, var name: String?)
