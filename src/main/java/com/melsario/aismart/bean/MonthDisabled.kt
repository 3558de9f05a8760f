/*
 * Pairs two mutable string values in one data record.
 */
package com.melsario.aismart.bean

data class MonthDisabled(
    var monthDisabled: String,
    var userDisabled: String
)
