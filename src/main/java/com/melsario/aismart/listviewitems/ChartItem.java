/*
 * Base for chart rows: a subclass reports one type per row layout and builds or fills its row view
 * from mChartData, the data given at construction.
 */
package com.melsario.aismart.listviewitems;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * One chart row of a chart ListView: it holds its chart data and builds (or reuses) its row view.
 */
public abstract class ChartItem {

    protected ChartData<?> mChartData;

    public ChartItem(ChartData<?> cd) {
        this.mChartData = cd;
    }

    /**
     * The row type; rows of one type share recycled views.
     */
    public abstract int getItemType();

    /**
     * Follows the ListView adapter contract: convertView is a recycled row of the same type, or
     * null.
     */
    public abstract View getView(int position, View convertView, Context c);
}
