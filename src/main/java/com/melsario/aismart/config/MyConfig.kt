/*
 * Groups compile-time string constants in a companion object, so code reads them as MyConfig.TOKEN
 * without creating an instance.
 */
package com.melsario.aismart.config

class MyConfig {
    companion object {
        const val TOKEN: String = "token"
        const val COOKIE: String = "cookie"
        const val IS_LOGIN: String = "isLogin"
        const val IS_FIRST: String = "isFirst"
        const val app_id: String = "YOUR_WECHAT_APP_ID" // 微信appId
    }
}
