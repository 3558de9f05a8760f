package com.melsario.aismart.module.gpt

import com.melsario.aismart.R

/**
 * Plays the recording GIF of the voice panel; num is its loop count (-1 loops forever).
 */
class YuYinGifTarget(num: Int, fragment: GPTFragment) : GifTarget(num, fragment, R.id.gpt_yuyin_gif_image)
