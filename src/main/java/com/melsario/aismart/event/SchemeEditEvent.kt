package com.melsario.aismart.event

/**
 * A scheme was edited; its detail page reloads.
 */
data class SchemeEditEvent(var schemeId: String)
