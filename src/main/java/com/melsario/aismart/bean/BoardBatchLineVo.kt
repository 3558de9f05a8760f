/*
 * One batch row with two parallel enrollment-count and rate pairs, all nullable.
 */
package com.melsario.aismart.bean

data class BoardBatchLineVo(
    var batch: String?,
    var enrollmentNumber: Int?,
    var lastRate: String?,
    var enrollmentNumber2: Int?,
    var lastRate2: String?
)
