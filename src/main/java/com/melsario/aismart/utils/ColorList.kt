/*
 * Holds a shared, mutable list of colour resource ids, and a getter that exposes that same list
 * under its own JVM name.
 */
package com.melsario.aismart.utils

import com.melsario.aismart.R

/**
 * Twenty ids appear twice in the same order, giving forty entries in which index i and index i +
 * 20 match; for example, 0 and 20 both name color_254FEF. getColorList returns this list itself,
 * so any edit made through it reaches every reader.
 */
var colorList = mutableListOf(
    R.color.color_254FEF,
    R.color.color_C01444,
    R.color.color_FABB46,
    R.color.color_EE8BEE,
    R.color.color_8B008B,
    R.color.color_4B0082,
    R.color.color_7B68EE,
    R.color.color_0000CD,
    R.color.color_4682B4,
    R.color.color_48D1CC,
    R.color.color_3CB371,
    R.color.color_98FB98,
    R.color.color_7FFF00,
    R.color.color_FAFA00,
    R.color.color_FFD700,
    R.color.color_FF8C00,
    R.color.color_FF4500,
    R.color.color_BC8F8F,
    R.color.color_D3D3D3,
    R.color.color_696969,
    R.color.color_254FEF,
    R.color.color_C01444,
    R.color.color_FABB46,
    R.color.color_EE8BEE,
    R.color.color_8B008B,
    R.color.color_4B0082,
    R.color.color_7B68EE,
    R.color.color_0000CD,
    R.color.color_4682B4,
    R.color.color_48D1CC,
    R.color.color_3CB371,
    R.color.color_98FB98,
    R.color.color_7FFF00,
    R.color.color_FAFA00,
    R.color.color_FFD700,
    R.color.color_FF8C00,
    R.color.color_FF4500,
    R.color.color_BC8F8F,
    R.color.color_D3D3D3,
    R.color.color_696969,
)

/** The colour list, as callers that import getColorList read it */
@JvmName("colorListOf")
fun getColorList(): MutableList<Int> = colorList
