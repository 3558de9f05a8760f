/*
 * Carries one scheme id string, which can be reassigned after creation.
 */
package com.melsario.aismart.event

data class AiSchemaCopySuccessEvent(var schemeId: String)
