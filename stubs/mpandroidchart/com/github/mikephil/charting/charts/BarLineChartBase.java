// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Charts with an x axis and two y axes. A data set is scaled by the y axis it depends on, whether
// that axis is drawn or not. Nothing is zoomed or panned; drag and scale settings are kept as given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.AxisRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private final Paint mGridBackgroundPaint = new Paint();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private boolean mAutoScaleMinMaxEnabled;
    private boolean mHighlightPerDragEnabled = true;
    private int mMaxVisibleCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /** No value text is drawn once the data holds this many entries or more. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** The whole data range is always shown, so there is no zoom to reset. */
    public void fitScreen() {
        invalidate();
    }

    @Override
    protected boolean isHighlightPerDragActive() {
        return mDragEnabled && mHighlightPerDragEnabled;
    }

    /** Along the x direction only, so a finger above or below the line still finds its point. */
    @Override
    protected float touchDistance(float[] p, float x, float y) {
        return mLeftAxisTransformer.isHorizontal() ? Math.abs(p[1] - y) : Math.abs(p[0] - x);
    }

    @Override
    protected float[] pixelOf(IDataSet<? extends Entry> set, Entry e) {
        float[] p = {e.getX(), e.getY()};
        getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
        return p;
    }

    /** Room added on both ends of the x range (half a bar for bar charts). */
    protected float getXPadding() {
        return 0f;
    }

    @Override
    protected boolean drawChart(Canvas c) {
        float pad = getXPadding();
        mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        if (!calculateContentRect()) {
            return false;
        }
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        AxisRenderer[] renderers = {mXAxisRenderer, mAxisRendererLeft, mAxisRendererRight};
        if (mDrawGridBackground) {
            c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        for (AxisRenderer renderer : renderers) {
            renderer.renderGridLines(c);
            renderer.renderAxisLine(c);
        }
        drawData(c);
        drawHighlighted(c);
        if (mData.getEntryCount() < mMaxVisibleCount) {
            drawValues(c);
        }
        for (AxisRenderer renderer : renderers) {
            renderer.renderAxisLabels(c);
        }
        return true;
    }

    /** Leaves room around the content for the labels of the axes that are drawn. */
    private boolean calculateContentRect() {
        boolean horizontal = mLeftAxisTransformer.isHorizontal();
        float left = 0f;
        float top = 0f;
        float right = 0f;
        float bottom = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            if (horizontal) {
                left += mXAxisRenderer.getMaxLabelWidth() + mXAxis.getXOffset();
            } else {
                float h = mXAxisRenderer.getLabelHeight() + mXAxis.getYOffset();
                if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
                    bottom += h;
                }
                if (mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
                    top += h;
                }
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            if (horizontal) {
                top += mAxisRendererLeft.getLabelHeight() + mAxisLeft.getYOffset();
            } else {
                left += mAxisRendererLeft.getMaxLabelWidth() + mAxisLeft.getXOffset();
            }
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            if (horizontal) {
                bottom += mAxisRendererRight.getLabelHeight() + mAxisRight.getYOffset();
            } else {
                right += mAxisRendererRight.getMaxLabelWidth() + mAxisRight.getXOffset();
            }
        }
        float min = Utils.convertDpToPixel(10f);
        // No room is kept for a legend. The library offsets the content by the legend's size when
        // the legend is drawn.
        mViewPortHandler.getContentRect().set(Math.max(min, left), Math.max(min, top),
                getWidth() - Math.max(min, right), getHeight() - Math.max(min, bottom) - mExtraBottomOffset);
        return mViewPortHandler.getContentRect().width() > 0f && mViewPortHandler.getContentRect().height() > 0f;
    }

    protected abstract void drawData(Canvas c);

    protected abstract void drawHighlighted(Canvas c);

    protected abstract void drawValues(Canvas c);
}
