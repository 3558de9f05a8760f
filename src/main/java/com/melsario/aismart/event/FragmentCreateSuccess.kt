/*
 * Wraps a single read-only schemeId string in a value object with structural equality.
 */
package com.melsario.aismart.event

data class FragmentCreateSuccess(
    val schemeId: String
)
