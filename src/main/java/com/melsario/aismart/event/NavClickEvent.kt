package com.melsario.aismart.event

/**
 * Posted when the college tab is chosen from another screen.
 */
data class NavClickEvent(var tab: String)
