// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// A radar series: a closed line over the spokes and the circle drawn at a highlighted point.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

    private boolean mDrawHighlightCircleEnabled;
    private int mHighlightCircleFillColor = Color.WHITE;
    private Integer mHighlightCircleStrokeColor;
    private float mHighlightCircleStrokeWidth = Utils.convertDpToPixel(2f);
    private float mHighlightCircleInnerRadius = Utils.convertDpToPixel(3f);
    /**
     * Fixed in this stub, while MPAndroidChart's RadarDataSet has setHighlightCircleOuterRadius.
     */
    private final float mHighlightCircleOuterRadius = Utils.convertDpToPixel(4f);

    public RadarDataSet(List<RadarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Entry i lies on spoke i, so each entry's x is set to its index. */
    @Override
    public void calcMinMax() {
        // Rewrites each entry's x, which MPAndroidChart's RadarDataSet does not; there radar
        // entries keep x at 0 and the chart goes by the entry's index.
        for (int i = 0; i < mValues.size(); i++) {
            mValues.get(i).setX(i);
        }
        super.calcMinMax();
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        mDrawHighlightCircleEnabled = enabled;
    }

    @Override
    public boolean isDrawHighlightCircleEnabled() {
        return mDrawHighlightCircleEnabled;
    }

    public void setHighlightCircleFillColor(int color) {
        mHighlightCircleFillColor = color;
    }

    @Override
    public int getHighlightCircleFillColor() {
        return mHighlightCircleFillColor;
    }

    public void setHighlightCircleStrokeColor(int color) {
        mHighlightCircleStrokeColor = color;
    }

    /** Falls back to the line colour until one is set. */
    @Override
    public int getHighlightCircleStrokeColor() {
        return mHighlightCircleStrokeColor == null ? getColor() : mHighlightCircleStrokeColor;
    }

    public void setHighlightCircleStrokeWidth(float width) {
        mHighlightCircleStrokeWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getHighlightCircleStrokeWidth() {
        return mHighlightCircleStrokeWidth;
    }

    public void setHighlightCircleInnerRadius(float radius) {
        mHighlightCircleInnerRadius = Utils.convertDpToPixel(radius);
    }

    @Override
    public float getHighlightCircleInnerRadius() {
        return mHighlightCircleInnerRadius;
    }

    @Override
    public float getHighlightCircleOuterRadius() {
        return mHighlightCircleOuterRadius;
    }
}
