// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// The chart legend; only switched on or off (the charts here draw none).
package com.github.mikephil.charting.components;

/**
 * Has no entries, form or alignment settings, unlike MPAndroidChart's Legend.
 */
public class Legend extends ComponentBase {
}
