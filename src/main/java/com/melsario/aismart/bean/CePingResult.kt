/*
 * Holds one result record with ids, creation time, name and student id.
 */
package com.melsario.aismart.bean

data class CePingResult(
    val id: String,
    val answerId: String,
    val createTime: String,
    val resultName: String,
    val useTimeString: String,
    val studentId: Int,
)
