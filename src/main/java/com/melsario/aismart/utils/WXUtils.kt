/*
 * Reports whether WeChat is installed by creating an IWXAPI for the context, registering the app
 * id, and asking the SDK.
 */
package com.melsario.aismart.utils

import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXUtils {

    fun isWxAppInstalled(context: Context): Boolean {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(context, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        val installed: Boolean = msgApi.isWXAppInstalled()
        return installed
    }


}
