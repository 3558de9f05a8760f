/*
 * Holds shared HTTP constants: header and key names, a timeout value, and a 50 MiB cache limit.
 */
package com.lanvibex.kotlin.baselibs.http.constant

/**
 * 常量
 */
object HttpConstant {
    const val TOKEN_KEY = "token"
    const val COOKIE_NAME = "Cookie"
    const val SET_COOKIE_KEY = "set-cookie"
    const val DEFAULT_TIMEOUT = 15L
    const val MAX_CACHE_SIZE = 1024 * 1024 * 50.toLong()
}
