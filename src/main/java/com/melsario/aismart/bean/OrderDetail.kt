/*
 * Carries the fields of a single order, including payment, product and usage counts; all fields
 * are non-null and have no defaults, so each one must be given when an instance is built.
 */
package com.melsario.aismart.bean

/**
 * Only orderStatus, productName and redeemName can be reassigned, and since the generated equals
 * and hashCode use every constructor property, changing one alters the hash of an instance already
 * stored in a hashed collection.
 */
data class OrderDetail(
    val aiCount: Int,
    val amount: Float,
    val campus: String,
    val cardNo: String,
    val commodityId: String,
    val customerId: Int,
    val goalEvaluationCount: Int,
    val id: String,
    val introduction: String,
    val mobileNo: String,
    val orderNo: String,
    val orderSource: String,
    var orderStatus: String,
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
    val membershipId: String,
    val iosProductId: String,
    val gptCount: Int,
    val gptCountResidue: Int,
    var productName: String,
    val coverImage: String,
    val productPrice: String,
    val isExchange:Boolean,
    var redeemName:String
)
