/*
 * Smooth scrolling in this layout manager always centres the target item in the list, whatever
 * snap preference is asked for, and moves more slowly than the library default. Both overloads
 * create a fresh CenterSmoothScroller for each call and start it from the given position.
 */
package com.melsario.aismart.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll brings the chosen item to the middle of the list, so
 * a tapped tag in a tag row moves to the centre.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A null RecyclerView or a negative position starts no scroll.
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * lastPosition is the tag chosen before; position, the one chosen now, is centred.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int lastPosition, int position) {
        smoothScrollToPosition(recyclerView, state, position);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the distance from the view's centre to the box's centre, ignoring
            // snapPreference. For example, with the box at 0..1000 (centre 500) and the view at
            // 100..300 (centre 200), the result is 300, so the view moves 300 px until its centre
            // reaches 500. Integer division rounds odd widths down.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This gives 100 ms per inch, four times the 25 ms the library uses by default. At 480
            // dpi that is about 0.21 ms per pixel, so 1000 px takes about 208 ms.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
