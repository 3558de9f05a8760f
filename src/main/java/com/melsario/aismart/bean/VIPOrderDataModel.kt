package com.melsario.aismart.bean

import androidx.annotation.Keep

/**
 *  订单信息
 * @param order 订单
 */
@Keep
data class VIPOrderDataModel(
    var order: VIPOrderDataOneModel
)
