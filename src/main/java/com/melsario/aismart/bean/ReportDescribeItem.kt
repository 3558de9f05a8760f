package com.melsario.aismart.bean

/**
 * One labelled text row of a report: type is the label, value the text.
 */
data class ReportDescribeItem(
    val type: String,
    val value: String
)
