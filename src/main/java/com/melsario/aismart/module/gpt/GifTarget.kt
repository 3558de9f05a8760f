/*
 * A Glide target that, once the GIF is decoded, applies num as the loop count, shows the GIF in
 * the view with id imageId and starts it. When Glide clears the request, that view gets the
 * placeholder. A fragment without a view ignores both.
 */
package com.melsario.aismart.module.gpt

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melsario.aismart.R

/**
 * Plays the assistant figure GIF in the chat page: num is its loop count, -1 loops for as long as
 * the keyboard is open, 1 plays it once.
 */
open class GifTarget(
    private val num: Int,
    private val fragment: GPTFragment,
    private val imageId: Int = R.id.gpt_renwu_gif_image
) : CustomTarget<GifDrawable>() {

    private fun imageView(): ImageView? = fragment.view?.findViewById(imageId)

    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
        val imageView = imageView() ?: return
        resource.setLoopCount(num)
        imageView.setImageDrawable(resource)
        resource.start()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        imageView()?.setImageDrawable(placeholder)
    }
}
