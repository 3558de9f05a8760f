/*
 * Holds seven string values, among them batch, scheme score and student rank.
 */
package com.melsario.aismart.bean

data class CWB(
    val baoNum: String,
    val batch: String,
    val chongNum: String,
    val schemeScore: String,
    val stuRank: String,
    val subjectStr: String,
    val wenNum: String,
)
