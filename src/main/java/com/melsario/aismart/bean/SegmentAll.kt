/*
 * Immutable record for one score entry: score and levelYear are integers, while rank bounds,
 * counts and identifiers stay strings.
 */
package com.melsario.aismart.bean

data class SegmentAll (

	val delFlag: String,
	val endRank: String,
	val id: String,
	val levelYear: Int,
	val provinceId: String,
	val provinceName: String,
	val score: Int,
	val scoreLevel: String,
	val scoreYear1: String,
	val scoreYear2: String,
	val speciality: String,
	val specialityType: String,
	val startRank: String,
	val student: String,
	val studentCount: String
)
