// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Only the gesture kinds; the charts handle touches themselves.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        /**
         * The library's enum also has zoom, rotate, double-tap, long-press and fling kinds.
         */
        NONE, DRAG, SINGLE_TAP
    }
}
