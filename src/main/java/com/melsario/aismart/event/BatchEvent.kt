/*
 * Carries an integer tab and a batch number kept as a String.
 */
package com.melsario.aismart.event

data class BatchEvent(var tab: Int, var batchNum: String)
