/*
 * Maps a request failure to a Chinese message chosen by exception type: timeout, connection or
 * unknown host, HTTP status with its code (a 404 gives 网络请求失败(404)), parse errors, or
 * ApiException. Anything else gets a generic retry text.
 */
package com.melsario.aismart.http.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.lanvibex.kotlin.baselibs.http.exception.ApiException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * Turns a request failure into the text the screens show through showDefaultMsg.
 */
object ExceptionHandle {

    fun handleException(e: Throwable): String {
        // The stack trace is printed first, so every failure is logged even though the caller
        // receives only the text.
        e.printStackTrace()
        return when (e) {
            is SocketTimeoutException -> "网络连接超时，请稍后重试"
            is ConnectException, is UnknownHostException -> "网络连接异常，请检查网络"
            is HttpException -> "网络请求失败(${e.code()})"
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> "数据解析异常"
            // ApiException keeps the server's message as its cause
            is ApiException -> e.cause?.message ?: "请求失败"
            else -> "未知错误，请稍后重试"
        }
    }
}
