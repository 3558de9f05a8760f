/*
 * Plain record of order and payment fields, with no logic beyond the equals, hashCode, toString
 * and copy members that Kotlin generates.
 */
package com.melsario.aismart.bean

/**
 * Only productName is a var, and changing it also changes equals and hashCode results, because
 * those cover every constructor property.
 */
data class OrderDetailPay(
    val aiCount: Int,
    val amount: Float,
    val campus: String,
    val cardNo: String,
    val commodityId: String,
    val customerId: Int,
    val goalEvaluationCount: Int,
    val id: Int,
    val introduction: String,
    val mobileNo: String,
    val orderNo: String,
    val orderSource: String,
    val orderStatus: String,
    val orderTime: String,
    val orderType: String,
    val orderVipType: String,
    val outTradeNo: String,
    val paidIn: String,
    val payMethod: String,
    val payNo: String,
    val payPlatform: String,
    val payTime: String,
    val potentialTestCount: Int,
    val prepayId: String,
    val seconds: String,
    var productName: String
)
