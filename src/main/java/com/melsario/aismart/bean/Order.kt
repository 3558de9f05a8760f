/*
 * Holds one page of order details with its paging numbers and total count.
 */
package com.melsario.aismart.bean

data class Order(
    val list: MutableList<OrderDetail>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
