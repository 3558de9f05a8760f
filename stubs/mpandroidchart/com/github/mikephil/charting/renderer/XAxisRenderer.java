// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Draws the x axis; each label goes through drawLabel, which subclasses may replace.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    @Override
    protected float[] toPixel(float value) {
        float[] p = {value, 0f};
        mTrans.pointValuesToPixel(p);
        return p;
    }

    @Override
    protected boolean linesVertical() {
        return !mTrans.isHorizontal();
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        RectF r = mViewPortHandler.getContentRect();
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        float[] at = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mCenteredEntries : mXAxis.mEntries;
        for (int i = 0; i < at.length; i++) {
            float[] p = toPixel(at[i]);
            // The library draws these labels in a separate XAxisRendererHorizontalBarChart. Here
            // this branch does it, always left of the content.
            if (mTrans.isHorizontal()) {
                if (p[1] >= r.top - 1f && p[1] <= r.bottom + 1f) {
                    drawLabel(c, getLabel(i), r.left - mXAxis.getXOffset(), p[1], new MPPointF(1f, 0.5f), 0f);
                }
            } else if (p[0] >= r.left - 1f && p[0] <= r.right + 1f) {
                if (pos != XAxis.XAxisPosition.TOP) {
                    // The angle is always 0, so a label rotation set on the XAxis has no effect.
                    // The library passes that rotation angle on.
                    drawLabel(c, getLabel(i), p[0], r.bottom + mXAxis.getYOffset(), new MPPointF(0.5f, 0f), 0f);
                }
                if (pos != XAxis.XAxisPosition.BOTTOM) {
                    drawLabel(c, getLabel(i), p[0], r.top - mXAxis.getYOffset(), new MPPointF(0.5f, 1f), 0f);
                }
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        applyAxisLinePaint();
        RectF r = mViewPortHandler.getContentRect();
        if (mTrans.isHorizontal()) {
            c.drawLine(r.left, r.top, r.left, r.bottom, mAxisLinePaint);
            return;
        }
        if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            c.drawLine(r.left, r.bottom, r.right, r.bottom, mAxisLinePaint);
        }
        if (mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
            c.drawLine(r.left, r.top, r.right, r.top, mAxisLinePaint);
        }
    }
}
