/*
 * Formats chart values as whole numbers; toInt truncates toward zero, so -2.7 shows as "-2".
 */
package com.melsario.aismart.module.other

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 类描述：数值取整显示
 */
class BoardActivityChartFormatter() : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
