package com.melsario.aismart.event

/**
 * Selects the college pager page: 0 or 1.
 */
data class CollegeTabEvent(var type: Int)
