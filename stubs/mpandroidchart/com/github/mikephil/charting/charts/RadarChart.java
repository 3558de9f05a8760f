// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Radar chart: a web of spokes (one per entry, the first pointing up) and rings at the y axis
// values, each data set as a closed line, spoke labels from the x axis formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * This class extends Chart directly, so the touch rotation and rotation angle that the library's
 * RadarChart gets from PieRadarChartBase are absent.
 */
public class RadarChart extends Chart<RadarData> {

    private float mWebLineWidth = Utils.convertDpToPixel(2.5f);
    private float mInnerWebLineWidth = Utils.convertDpToPixel(1.5f);
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Set on each draw: spoke count, centre and pixels per y unit.
    private int mCount;
    private float mCenterX;
    private float mCenterY;
    private float mFactor;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /** Pixel position of a value on spoke 'index'. */
    private float[] point(float index, float value) {
        if (mCount == 0) {
            return new float[]{mCenterX, mCenterY};
        }
        // The fixed 270 degrees always puts spoke 0 straight up, where the library adds the
        // chart's current rotation angle.
        double angle = Math.toRadians(270.0 + index * 360.0 / mCount);
        float radius = (value - mYAxis.mAxisMinimum) * mFactor;
        return new float[]{mCenterX + radius * (float) Math.cos(angle), mCenterY + radius * (float) Math.sin(angle)};
    }

    @Override
    protected float[] pixelOf(IDataSet<? extends Entry> set, Entry e) {
        return point(e.getX(), e.getY());
    }

    private String spokeLabel(int index) {
        String label = mXAxis.getValueFormatter().getFormattedValue(index, mXAxis);
        return label == null ? "" : label;
    }

    @Override
    protected boolean drawChart(Canvas c) {
        mCount = 0;
        for (IRadarDataSet set : mData.getDataSets()) {
            mCount = Math.max(mCount, set.getEntryCount());
        }
        mYAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        boolean drawLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        mLabelPaint.setTextSize(mXAxis.getTextSize());
        mLabelPaint.setColor(mXAxis.getTextColor());
        float labelWidth = 0f;
        float labelHeight = drawLabels ? textHeight(mLabelPaint) + mXAxis.getYOffset() : 0f;
        for (int i = 0; drawLabels && i < mCount; i++) {
            labelWidth = Math.max(labelWidth, mLabelPaint.measureText(spokeLabel(i)) + mXAxis.getXOffset());
        }
        float inset = Utils.convertDpToPixel(10f);
        RectF r = mViewPortHandler.getContentRect();
        r.set(inset + labelWidth, inset + labelHeight, getWidth() - inset - labelWidth,
                getHeight() - inset - labelHeight - mExtraBottomOffset);
        if (r.width() <= 0f || r.height() <= 0f) {
            return false;
        }
        mCenterX = r.centerX();
        mCenterY = r.centerY();
        mFactor = Math.min(r.width(), r.height()) / 2f / mYAxis.mAxisRange;

        drawWeb(c);
        drawData(c);
        drawHighlighted(c);
        drawValues(c);
        if (drawLabels) {
            for (int i = 0; i < mCount; i++) {
                String label = spokeLabel(i);
                double angle = Math.toRadians(270.0 + i * 360.0 / mCount);
                float[] p = point(i, mYAxis.mAxisMaximum);
                float dx = (mLabelPaint.measureText(label) / 2f + mXAxis.getXOffset()) * (float) Math.cos(angle);
                float dy = (textHeight(mLabelPaint) / 2f + mXAxis.getYOffset()) * (float) Math.sin(angle);
                drawCenteredText(c, label, p[0] + dx, p[1] + dy, mLabelPaint);
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(mYAxis.getTextSize());
            mLabelPaint.setColor(mYAxis.getTextColor());
            for (int i = 0; i < mYAxis.mEntries.length; i++) {
                float[] p = point(0, mYAxis.mEntries[i]);
                String label = mYAxis.getValueFormatter().getFormattedValue(mYAxis.mEntries[i], mYAxis);
                mLabelPaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label == null ? "" : label, p[0] + mYAxis.getXOffset(), p[1], mLabelPaint);
            }
        }
        return true;
    }

    private void drawWeb(Canvas c) {
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setColor(mWebColor);
        mWebPaint.setAlpha(mWebAlpha);
        mWebPaint.setStrokeWidth(mWebLineWidth);
        // Every spoke is drawn, since nothing matches the library's setSkipWebLineCount, which
        // thins the spokes.
        for (int i = 0; i < mCount; i++) {
            float[] p = point(i, mYAxis.mAxisMaximum);
            c.drawLine(mCenterX, mCenterY, p[0], p[1], mWebPaint);
        }
        mWebPaint.setColor(mWebColorInner);
        mWebPaint.setAlpha(mWebAlpha);
        mWebPaint.setStrokeWidth(mInnerWebLineWidth);
        for (float value : mYAxis.mEntries) {
            for (int i = 0; i < mCount; i++) {
                float[] p = point(i, value);
                float[] q = point(i + 1, value);
                c.drawLine(p[0], p[1], q[0], q[1], mWebPaint);
            }
        }
    }

    private void drawData(Canvas c) {
        for (IRadarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                float[] p = point(j, set.getEntryForIndex(j).getY());
                if (j == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                // Only the fill colour is used, and a fill drawable on the data set, which the
                // library would draw instead, is never read.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(path, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(path, mRenderPaint);
        }
    }

    private void drawHighlighted(Canvas c) {
        if (!valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            IRadarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = getEntryForHighlight(h);
            if (set == null || e == null || !set.isHighlightEnabled()) {
                continue;
            }
            float[] p = pixelOf(set, e);
            drawHighlightLines(c, set, p[0], p[1]);
            if (!set.isDrawHighlightCircleEnabled()) {
                continue;
            }
            Path ring = new Path();
            ring.setFillType(Path.FillType.EVEN_ODD);
            ring.addCircle(p[0], p[1], set.getHighlightCircleOuterRadius(), Path.Direction.CW);
            if (set.getHighlightCircleInnerRadius() > 0f) {
                ring.addCircle(p[0], p[1], set.getHighlightCircleInnerRadius(), Path.Direction.CW);
            }
            mHighlightPaint.setStyle(Paint.Style.FILL);
            mHighlightPaint.setColor(set.getHighlightCircleFillColor());
            c.drawPath(ring, mHighlightPaint);
            if (set.getHighlightCircleStrokeWidth() > 0f) {
                mHighlightPaint.setStyle(Paint.Style.STROKE);
                mHighlightPaint.setColor(set.getHighlightCircleStrokeColor());
                mHighlightPaint.setStrokeWidth(set.getHighlightCircleStrokeWidth());
                c.drawCircle(p[0], p[1], set.getHighlightCircleOuterRadius(), mHighlightPaint);
            }
        }
    }

    private void drawValues(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IRadarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            applyValuePaint(set);
            float lift = Utils.convertDpToPixel(5f) + textHeight(mValuePaint) / 2f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = pixelOf(set, e);
                drawCenteredText(c, formatValue(set, e.getY(), e, i), p[0], p[1] - lift, mValuePaint);
            }
        }
    }
}
