/*
 * Holds one read-only huiHuaIsStr string, and copy() can produce a variant with a different
 * string.
 */
package com.melsario.aismart.event

data class GPTLiShiDeleteEvent(
    val huiHuaIsStr: String
)
