// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Line chart: each data set as a line with circles at its points, optionally filled below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float[] pts = new float[n * 2];
            for (int j = 0; j < n; j++) {
                pts[2 * j] = set.getEntryForIndex(j).getX();
                pts[2 * j + 1] = set.getEntryForIndex(j).getY();
            }
            getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
            // Segments are always straight, because the set's mode (cubic or horizontal bezier,
            // stepped) is never read, unlike in the library's line renderer.
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int j = 1; j < n; j++) {
                line.lineTo(pts[2 * j], pts[2 * j + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always reaches the bottom of the content area, whereas the library asks
                // the set's fill formatter where the fill line lies.
                fill.lineTo(pts[2 * n - 2], r.bottom);
                fill.lineTo(pts[0], r.bottom);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(line, mRenderPaint);
            float radius = set.getCircleRadius();
            if (radius > 0f) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < n; j++) {
                    mRenderPaint.setColor(set.getCircleColor());
                    c.drawCircle(pts[2 * j], pts[2 * j + 1], radius, mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        // The hole is always white at half the circle radius, whereas the library
                        // uses the set's circle hole colour and hole radius.
                        mRenderPaint.setColor(Color.WHITE);
                        c.drawCircle(pts[2 * j], pts[2 * j + 1], radius / 2f, mRenderPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void drawHighlighted(Canvas c) {
        if (!valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = getEntryForHighlight(h);
            if (set == null || e == null || !set.isHighlightEnabled()) {
                continue;
            }
            float[] p = pixelOf(set, e);
            drawHighlightLines(c, set, p[0], p[1]);
        }
    }

    /** Each value just above its point. */
    @Override
    protected void drawValues(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            applyValuePaint(set);
            float lift = set.getCircleRadius() * 1.75f + textHeight(mValuePaint) / 2f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = pixelOf(set, e);
                drawCenteredText(c, formatValue(set, e.getY(), e, i), p[0], p[1] - lift, mValuePaint);
            }
        }
    }
}
