/*
 * Draws the value label of a highlighted line-chart point. The chart calls refreshContent with the
 * entry to set the text, then getOffset to place the marker.
 */
package com.melsario.aismart.module.other;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.melsario.aismart.R;

/**
 * The marker of the line charts: the highlighted point's value, centred above the point.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // For example 12.0 shows as 12, while 12.5 stays 12.5.
        float y = e.getY();
        // Whole values show without ".0"
        tvContent.setText(y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(y));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // centre on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
