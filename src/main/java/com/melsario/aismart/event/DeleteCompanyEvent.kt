/*
 * Immutable data holder carrying one integer value, and equality compares only that value.
 */
package com.melsario.aismart.event

data class DeleteCompanyEvent(
    val value: Int
)
