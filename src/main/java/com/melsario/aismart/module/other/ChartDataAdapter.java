/*
 * Adapts a list of ChartItem rows to a ListView: each item builds its own row from the recycled
 * view, and its item type keeps recycled rows among items of the same kind.
 */
package com.melsario.aismart.module.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.melsario.aismart.listviewitems.ChartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over chart rows: each ChartItem draws its own row. A null list shows nothing.
 */
public class ChartDataAdapter extends ArrayAdapter<ChartItem> {

    public ChartDataAdapter(Context context, List<ChartItem> objects) {
        // Resource 0 is never inflated, since getView is overridden.
        super(context, 0, objects == null ? new ArrayList<>() : objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        //noinspection ConstantConditions
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        ChartItem ci = getItem(position);
        return ci != null ? ci.getItemType() : 0;
    }

    /**
     * Types 0 and 1 (LineChartItem is 1).
     */
    @Override
    public int getViewTypeCount() {
        // Every getItemType must return 0 or 1, because ListView keeps one recycle pool per type,
        // numbered below this count.
        return 2;
    }
}
