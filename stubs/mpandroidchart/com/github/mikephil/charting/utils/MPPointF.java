// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// A plain point: marker offsets and label anchors.
package com.github.mikephil.charting.utils;

/**
 * It has no getInstance or recycleInstance pooling, unlike the library.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
