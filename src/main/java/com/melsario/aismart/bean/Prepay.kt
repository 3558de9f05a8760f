package com.melsario.aismart.bean

/**
 * WeChat pay request fields of a new order, the same as RePay.
 */
data class Prepay(
    val appid: String,
    val nonceStr: String,
    val packageVal: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timestamp: String
)
