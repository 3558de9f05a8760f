/*
 * Formats chart values by rounding to the nearest whole number; Math.round rounds halves up, so
 * 2.5 shows "3" and -2.5 shows "-2".
 */
package com.melsario.aismart.module.other

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 类描述：数值四舍五入显示
 */
class BoardActivitySetDataFormatter() : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return Math.round(value).toString()
    }
}
