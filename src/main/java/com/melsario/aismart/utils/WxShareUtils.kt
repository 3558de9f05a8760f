/*
 * Builds WeChat share messages and sends each one to a chat through send, which creates and
 * registers a fresh API object for every share. shotScrollView renders a scroll view's full
 * content into a bitmap for sharing as an image. sharePdf and shareWeb wrap a file or a link with
 * its title.
 */
package com.melsario.aismart.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.widget.NestedScrollView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares to a WeChat chat, and takes the long screenshot that is shared.
 */
object WxShareUtils {

    /**
     * The whole content of the scroll view, not only the visible part, on a white ground.
     */
    fun shotScrollView(scrollView: NestedScrollView): Bitmap {
        // The height is the sum of the children's laid-out heights, so it is 0 before layout.
        var height = 0
        for (i in 0 until scrollView.childCount) {
            height += scrollView.getChildAt(i).height
        }
        // The floor of 1 keeps createBitmap from rejecting a zero size. RGB_565 has no alpha and
        // uses half the memory of ARGB_8888, which matters for a long page.
        val bitmap = Bitmap.createBitmap(
            maxOf(1, scrollView.width), maxOf(1, height), Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        // The white fill shows wherever the views draw no background.
        canvas.drawColor(Color.WHITE)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * fileUri is what WechatUtils.getFileUri gave: a content uri or a path.
     */
    fun sharePdf(activity: Activity, appId: String, fileUri: String, title: String) {
        val fileObject = WXFileObject()
        fileObject.filePath = fileUri
        val msg = WXMediaMessage(fileObject)
        msg.title = title
        send(activity, appId, "file", msg)
    }

    fun shareWeb(activity: Activity?, appId: String, url: String, title: String, description: String) {
        if (activity == null) {
            return
        }
        val msg = WXMediaMessage(WXWebpageObject(url))
        msg.title = title
        msg.description = description
        // decodeResource gives null when the icon is not a decodable bitmap, such as an adaptive
        // icon, and the message then goes without a thumbnail.
        val icon: Bitmap? = BitmapFactory.decodeResource(activity.resources, activity.applicationInfo.icon)
        if (icon != null) {
            msg.thumbData = WechatUtils.thumbData(icon)
        }
        send(activity, appId, "webpage", msg)
    }

    private fun send(activity: Activity, appId: String, type: String, msg: WXMediaMessage) {
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        api.registerApp(appId)
        val req = SendMessageToWX.Req()
        req.transaction = type + System.currentTimeMillis()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
