/*
 * Formats chart values as whole numbers by truncating toward zero, so 3.9 shows as "3".
 */
package com.melsario.aismart.module.other

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 类描述：数值取整显示
 */
class BoardActivityBarChartFormatter() : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
