package com.melsario.aismart.bean

/**
 * WeChat pay request fields of a new order: the same record as RePay.
 */
typealias Prepay = RePay
