/*
 * Holds mutable canUse and canBuy strings plus an OrderDetail order.
 */
package com.melsario.aismart.bean

data class CanUseVip(
    var canUse: String,
    var canBuy: String,
    var order: OrderDetail
)
