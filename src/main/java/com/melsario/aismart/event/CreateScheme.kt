package com.melsario.aismart.event

/**
 * Asks the volunteer-fill screen to create a volunteer table.
 */
data class CreateScheme(var schemeId: String)
