/*
 * Carries a scheme id plus integer rout and tab, all reassignable.
 */
package com.melsario.aismart.event

data class CreateSchemeSuccess(var schemeId: String, var rout: Int, var tab: Int)
