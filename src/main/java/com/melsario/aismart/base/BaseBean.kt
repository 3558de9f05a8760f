package com.melsario.aismart.base

/**
 * The response envelope carries a message, a status code and a payload; out T lets BaseBean<Sub>
 * pass as BaseBean<Super>.
 */
data class BaseBean<out T>(val message: String, val status: Int, val data: T)
