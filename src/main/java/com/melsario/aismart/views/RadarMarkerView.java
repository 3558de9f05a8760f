/*
 * Draws the score label of a tapped radar-chart point. The chart calls refreshContent with the
 * entry to set the text, then getOffset to place the marker.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.melsario.aismart.R;

import java.text.DecimalFormat;

/**
 * The marker of the radar chart: the tapped dimension's score, centred above the point.
 */
public class RadarMarkerView extends MarkerView {

    private final TextView tvContent;
    /**
     * The pattern prints whole numbers, rounding half to even: 72.5 shows as 72, 73.5 as 74 and
     * 0.4 as 0.
     */
    private final DecimalFormat format = new DecimalFormat("##0");

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The extra 10 px lifts the label clear of the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight() - 10);
    }
}
