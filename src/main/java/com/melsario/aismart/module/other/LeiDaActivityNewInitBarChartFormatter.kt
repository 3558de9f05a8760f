/*
 * Formats chart values as whole numbers by truncating toward zero, so 12.6 shows as "12".
 */
package com.melsario.aismart.module.other

import com.github.mikephil.charting.formatter.ValueFormatter

class LeiDaActivityNewInitBarChartFormatter() : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
