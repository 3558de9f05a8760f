/*
 * Formats chart axis values with thousands grouping, one decimal digit and a trailing dollar sign,
 * e.g. 1234.56 becomes "1,234.6 $".
 */
package com.melsario.aismart.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private final DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        // The pattern always keeps one decimal digit, so zero renders as "0.0".
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value) + " $";
    }
}
