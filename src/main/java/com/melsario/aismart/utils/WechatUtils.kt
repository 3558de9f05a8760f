/*
 * Wraps one IWXAPI, built and registered with the app id when the instance is first made; later
 * getInstance calls return that same instance. sendImageToWeiXin packs a bitmap and a small JPEG
 * thumbnail into a message for the chosen scene. getFileUri turns a file into a string that WeChat
 * can read. thumbData is also used by the sharing helper for web page icons.
 */
package com.melsario.aismart.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.FileProvider
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * One registered WeChat API per app: sends images to WeChat and hands it files.
 */
class WechatUtils private constructor(context: Context, appId: String) {

    /**
     * The application context keeps the API from holding an activity.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)

    init {
        api.registerApp(appId)
    }

    /**
     * scene: 0 a chat (WXSceneSession), 1 moments, 2 favourites.
     */
    fun sendImageToWeiXin(bitmap: Bitmap, scene: Int) {
        val msg = WXMediaMessage(WXImageObject(bitmap))
        msg.thumbData = thumbData(bitmap)
        val req = SendMessageToWX.Req()
        // The time suffix makes each request's transaction distinct, so a reply can be matched to
        // its request.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    /**
     * WeChat 7.0.13+ on Android 7+ only reads files through a content uri granted to it (authority
     * <package>.fileprovider); older ones get the plain path.
     */
    fun getFileUri(context: Context, file: File?): String {
        if (file == null || !file.exists()) {
            // A missing file gives an empty string rather than an exception.
            return ""
        }
        if (api.wxAppSupportAPI >= 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            // The read grant goes to the WeChat package so that it can open the content uri.
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri.toString()
        }
        return file.absolutePath
    }

    companion object {
        private var instance: WechatUtils? = null

        fun getInstance(context: Context, appId: String): WechatUtils {
            return instance ?: WechatUtils(context, appId).also { instance = it }
        }

        /**
         * A JPEG at most 150 px on its longer side, which keeps it under WeChat's 64 KB thumb
         * limit.
         */
        fun thumbData(bitmap: Bitmap): ByteArray {
            // A 3000 x 2000 bitmap gives a scale of 0.05 and a 150 x 100 thumbnail. Smaller
            // bitmaps are scaled up, and the floor of 1 keeps a very thin side from reaching 0.
            val scale = 150f / maxOf(bitmap.width, bitmap.height)
            val thumb = Bitmap.createScaledBitmap(
                bitmap,
                maxOf(1, (bitmap.width * scale).toInt()),
                maxOf(1, (bitmap.height * scale).toInt()),
                true
            )
            val out = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out)
            return out.toByteArray()
        }
    }
}
