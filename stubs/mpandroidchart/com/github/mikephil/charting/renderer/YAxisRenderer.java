// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Draws a y axis: left axis labels left of the content, right axis labels right of it
// (above and below it on a horizontal bar chart).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected final YAxis mYAxis;
    private final Paint mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
        // The zero line is fixed grey and 1dp wide, where the library takes its colour and width
        // from the axis.
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
        mZeroLinePaint.setColor(Color.GRAY);
        mZeroLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    @Override
    protected float[] toPixel(float value) {
        float[] p = {0f, value};
        mTrans.pointValuesToPixel(p);
        return p;
    }

    @Override
    protected boolean linesVertical() {
        return mTrans.isHorizontal();
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        RectF r = mViewPortHandler.getContentRect();
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] at = mYAxis.isCenterAxisLabelsEnabled() ? mYAxis.mCenteredEntries : mYAxis.mEntries;
        int count = mYAxis.isDrawTopYLabelEntryEnabled() ? at.length : at.length - 1;
        for (int i = 0; i < count; i++) {
            float[] p = toPixel(at[i]);
            // The library uses YAxisRendererHorizontalBarChart for horizontal bar charts; here
            // this branch stands in for it.
            if (mTrans.isHorizontal()) {
                if (p[0] < r.left - 1f || p[0] > r.right + 1f) {
                    continue;
                }
                mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
                float y = left ? r.top - mYAxis.getYOffset() - fm.descent : r.bottom + mYAxis.getYOffset() - fm.ascent;
                c.drawText(getLabel(i), p[0], y, mAxisLabelPaint);
            } else {
                if (p[1] < r.top - 1f || p[1] > r.bottom + 1f) {
                    continue;
                }
                // Labels always sit outside the content area, because the axis' label position
                // (INSIDE_CHART in the library) is never read.
                mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? r.left - mYAxis.getXOffset() : r.right + mYAxis.getXOffset();
                c.drawText(getLabel(i), x, p[1] - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        super.renderGridLines(c);
        if (mYAxis.isEnabled() && mYAxis.isDrawZeroLineEnabled()) {
            drawValueLine(c, 0f, mZeroLinePaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        applyAxisLinePaint();
        RectF r = mViewPortHandler.getContentRect();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        if (mTrans.isHorizontal()) {
            float y = left ? r.top : r.bottom;
            c.drawLine(r.left, y, r.right, y, mAxisLinePaint);
        } else {
            float x = left ? r.left : r.right;
            c.drawLine(x, r.top, x, r.bottom, mAxisLinePaint);
        }
    }
}
