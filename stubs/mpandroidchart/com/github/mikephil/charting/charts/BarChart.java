// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Bar chart: one bar per entry (stacked parts one after another from zero), coloured from the data
// set's colours or gradient; values above or inside the bar ends.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBarEnabled;
    private boolean mFitBars;
    private final RectF mBarRect = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    public void setDrawBarShadow(boolean enabled) {
        // The flag is only kept: no shadow is drawn behind the bars here. The library draws a grey
        // shadow when this is on.
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        // The flag is only kept: a selection here always shades the whole stack. The library
        // shades one stacked part when this is off.
        mHighlightFullBarEnabled = enabled;
    }

    public void setFitBars(boolean enabled) {
        // The flag is only kept: getXPadding always widens the x range by half a bar at each end.
        // The library widens it only when this is on.
        mFitBars = enabled;
    }

    /**
     * Moves the bars so that group k (entry k of every set, side by side) starts at
     * fromX + k * groupWidth.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) {
            return;
        }
        int groups = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float barWidth = mData.getBarWidth();
        float groupWidth = mData.getGroupWidth(groupSpace, barSpace);
        for (int k = 0; k < groups; k++) {
            float x = fromX + k * groupWidth + groupSpace / 2f;
            for (IBarDataSet set : mData.getDataSets()) {
                x += barSpace / 2f;
                if (k < set.getEntryCount()) {
                    set.getEntryForIndex(k).setX(x + barWidth / 2f);
                }
                x += barWidth + barSpace / 2f;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected float getXPadding() {
        return mData.getBarWidth() / 2f;
    }

    /** Pixel rectangle of the bar part from value 'from' to 'to' at x, cut to the content area. */
    private boolean barRect(IBarDataSet set, float x, float from, float to) {
        float half = mData.getBarWidth() / 2f;
        float[] p = {x - half, from, x + half, to};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
        mBarRect.set(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]));
        return mBarRect.intersect(mViewPortHandler.getContentRect());
    }

    @Override
    protected void drawData(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            int[] gradient = set.getGradientColors();
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float[] vals = e.getYVals();
                if (vals == null) {
                    drawBar(c, set, e.getX(), 0f, e.getY(), set.getColor(j), gradient);
                    continue;
                }
                float pos = 0f;
                float neg = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float from = vals[k] >= 0 ? pos : neg;
                    float to = from + vals[k];
                    if (vals[k] >= 0) {
                        pos = to;
                    } else {
                        neg = to;
                    }
                    drawBar(c, set, e.getX(), from, to, set.getColor(k), gradient);
                }
            }
        }
    }

    private void drawBar(Canvas c, IBarDataSet set, float x, float from, float to, int color, int[] gradient) {
        if (!barRect(set, x, from, to)) {
            return;
        }
        mRenderPaint.setColor(color);
        if (gradient != null) {
            RectF b = mBarRect;
            mRenderPaint.setShader(mLeftAxisTransformer.isHorizontal()
                    ? new LinearGradient(b.left, 0f, b.right, 0f, gradient[0], gradient[1], Shader.TileMode.CLAMP)
                    : new LinearGradient(0f, b.bottom, 0f, b.top, gradient[0], gradient[1], Shader.TileMode.CLAMP));
        }
        c.drawRect(mBarRect, mRenderPaint);
        mRenderPaint.setShader(null);
    }

    /** A selected bar is shaded. */
    @Override
    protected void drawHighlighted(Canvas c) {
        if (!valuesToHighlight()) {
            return;
        }
        mHighlightPaint.setStyle(Paint.Style.FILL);
        // The shade is fixed at black with alpha 120. The library takes the data set's highlight
        // colour and alpha.
        mHighlightPaint.setColor(Color.BLACK);
        mHighlightPaint.setAlpha(120);
        for (Highlight h : mIndicesToHighlight) {
            IBarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            BarEntry e = (BarEntry) getEntryForHighlight(h);
            if (set == null || e == null || !set.isHighlightEnabled()) {
                continue;
            }
            float from = e.getYVals() == null ? 0f : -e.getNegativeSum();
            float to = e.getYVals() == null ? e.getY() : e.getPositiveSum();
            if (barRect(set, e.getX(), from, to)) {
                c.drawRect(mBarRect, mHighlightPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            applyValuePaint(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float[] vals = e.getYVals();
                if (vals == null) {
                    drawBarValue(c, set, i, e, e.getY(), 0f, e.getY(), false);
                    continue;
                }
                float pos = 0f;
                float neg = 0f;
                for (float v : vals) {
                    float from = v >= 0 ? pos : neg;
                    float to = from + v;
                    if (v >= 0) {
                        pos = to;
                    } else {
                        neg = to;
                    }
                    drawBarValue(c, set, i, e, v, from, to, true);
                }
            }
        }
    }

    /** A stacked part's value sits in its middle; a bar's value just past (or just inside) its end. */
    private void drawBarValue(Canvas c, IBarDataSet set, int dataSetIndex, BarEntry e, float value,
                              float from, float to, boolean stacked) {
        String text = formatValue(set, value, e, dataSetIndex);
        float[] p = {e.getX(), from, e.getX(), to};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
        if (stacked) {
            drawCenteredText(c, text, (p[0] + p[2]) / 2f, (p[1] + p[3]) / 2f, mValuePaint);
            return;
        }
        boolean horizontal = mLeftAxisTransformer.isHorizontal();
        float dx = Math.signum(p[2] - p[0]);
        float dy = Math.signum(p[3] - p[1]);
        if (dx == 0f && dy == 0f) {
            if (horizontal) {
                dx = 1f;
            } else {
                dy = -1f;
            }
        }
        float extent = horizontal ? mValuePaint.measureText(text) / 2f : textHeight(mValuePaint) / 2f;
        float shift = Utils.convertDpToPixel(4.5f) + extent;
        if (!mDrawValueAboveBar) {
            shift = -shift;
        }
        drawCenteredText(c, text, p[2] + dx * shift, p[3] + dy * shift, mValuePaint);
    }
}
