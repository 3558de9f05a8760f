/*
 * Bundles seven read-only, non-null String values into one value object.
 */
package com.melsario.aismart.bean

data class RePay(
    val appid: String,
    val nonceStr: String,
    val packageVal: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timestamp: String
)
