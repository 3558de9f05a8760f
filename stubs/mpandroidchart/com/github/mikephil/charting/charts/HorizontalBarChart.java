// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Bar chart lying on its side: x runs upwards with its labels on the left, values run to the right;
// the left y axis is drawn above the bars, the right one below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's HorizontalBarChart, there is no constructor taking a defStyle int.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
        mLeftAxisTransformer.setHorizontal(true);
        mRightAxisTransformer.setHorizontal(true);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftAxisTransformer.setHorizontal(true);
        mRightAxisTransformer.setHorizontal(true);
    }
}
