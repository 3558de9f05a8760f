/*
 * Wraps Glide to load any source it accepts into an ImageView as it is, cropped to a circle, or
 * with rounded corners.
 */
package com.melsario.aismart.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class GlideImageLoader() {

    /**
     * The context and the view are forced non-null, so passing null for either throws before the
     * request is started.
     */
    fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        val coilBuilder = Glide.with(context!!)
            .load(path)

        coilBuilder.into(imageView!!)

    }

    fun displayImageCircle(
        context: Context?,
        path: Any?,
        imageView: ImageView?
    ) {
        val options = RequestOptions.circleCropTransform()
        val coilBuilder = Glide.with(context!!)
            .asBitmap()
            .load(path)
            .apply(options)

        coilBuilder.into(imageView!!)

    }

    fun displayImageRound(
        context: Context?,
        path: Any?,
        imageView: ImageView?,
        roundValue: Int?
    ) {
        // FIT_XY stretches the image to the view's bounds; roundValue, forced non-null, is the
        // corner radius in pixels passed to RoundedCorners.
        imageView?.scaleType = ImageView.ScaleType.FIT_XY

        Glide.with(context!!).asBitmap().load(path)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(roundValue!!)))
            .into(imageView!!)

    }
}
