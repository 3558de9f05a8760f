/*
 * Shows chart values without a trailing ".0", so 5.0 reads "5" while 5.25 keeps its fraction.
 */
package com.melsario.aismart.module.other

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 类描述：整数值不显示小数部分
 */
class LeiDaActivityNewBarDataFormatter() : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        //去除0的小数点
        return value.toString().removeSuffix(".0")
    }
}
