/*
 * Holds a token and its expiry time, both mutable strings.
 */
package com.melsario.aismart.bean

data class GPTALiYunTokenModel(
    var token: String,
    var expireTime:String,
)
