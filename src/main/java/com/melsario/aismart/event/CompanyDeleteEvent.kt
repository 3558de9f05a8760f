/*
 * Carries a read-only integer company id and type, both used in equals.
 */
package com.melsario.aismart.event

data class CompanyDeleteEvent(val companyId: Int, val type: Int)
