/*
 * Formats chart values as whole numbers by dropping the fraction, so 7.8 shows as "7".
 */
package com.melsario.aismart.module.other

import com.github.mikephil.charting.formatter.ValueFormatter

class LeiDaActivityNewGenerateDataLineFormatter() : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
