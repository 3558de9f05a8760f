/*
 * Holds one page of SelectSchemeVO entries plus paging numbers and total.
 */
package com.melsario.aismart.bean

data class SelectScheme (

	val list: List<SelectSchemeVO>,
	val pageNo: Int,
	val pageSize: Int,
	val total: Int
)
