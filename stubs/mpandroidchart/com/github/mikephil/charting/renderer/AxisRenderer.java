// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Draws one axis plainly: labels from its formatter, grid lines and the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    /** Pixel position of an axis value. */
    protected abstract float[] toPixel(float value);

    /** Whether lines at this axis' values run up and down. */
    protected abstract boolean linesVertical();

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    /**
     * Grid lines for both axes are drawn here from mEntries. There is no renderLimitLines, which
     * the library's AxisRenderer declares, so limit lines are never drawn.
     */
    public void renderGridLines(Canvas c) {
        if (!mAxis.isEnabled() || !mAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mAxis.getGridDashPathEffect());
        for (float value : mAxis.mEntries) {
            drawValueLine(c, value, mGridPaint);
        }
    }

    /** A line across the content area at an axis value. */
    protected void drawValueLine(Canvas c, float value, Paint paint) {
        RectF r = mViewPortHandler.getContentRect();
        float[] p = toPixel(value);
        if (linesVertical()) {
            if (p[0] >= r.left - 1f && p[0] <= r.right + 1f) {
                c.drawLine(p[0], r.top, p[0], r.bottom, paint);
            }
        } else if (p[1] >= r.top - 1f && p[1] <= r.bottom + 1f) {
            c.drawLine(r.left, p[1], r.right, p[1], paint);
        }
    }

    protected void applyLabelPaint() {
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    protected void applyAxisLinePaint() {
        mAxisLinePaint.setColor(mAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
    }

    /** Label of the i-th axis value, from the axis formatter. */
    protected String getLabel(int index) {
        String label = mAxis.getValueFormatter().getFormattedValue(mAxis.mEntries[index], mAxis);
        return label == null ? "" : label;
    }

    public float getLabelHeight() {
        applyLabelPaint();
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public float getMaxLabelWidth() {
        applyLabelPaint();
        float width = 0f;
        for (int i = 0; i < mAxis.mEntries.length; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(getLabel(i)));
        }
        return width;
    }
}
