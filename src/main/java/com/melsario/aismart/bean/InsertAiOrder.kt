package com.melsario.aismart.bean

/**
 * 下单-aiOrder
 */
data class InsertAiOrder(
    val aiCount: Int,
    val amount: Float,
    val campus: Any,
    val cardNo: Any,
    val commodityId: String,
    val customerId: Int,
    val goalEvaluationCount: Any,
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
    val paidIn: Any,
    val payMethod: Any,
    val payNo: Any,
    val payPlatform: String,
    val payTime: Any,
    val potentialTestCount: Any,
    val prepay: Prepay,
    val prepayId: Any,
    val seconds: String,
    var productName: String
)
