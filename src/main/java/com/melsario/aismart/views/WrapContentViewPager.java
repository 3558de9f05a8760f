/*
 * Replaces a height that is not exact with the measured height of one page, so the pager grows or
 * shrinks to the page chosen through resetHeight. Every non-decor page is measured at the pager's
 * inner width with unlimited height. The page whose left edge sits at the chosen position's offset
 * gives the height.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A wrap-content ViewPager that takes the height of one page: the page given to resetHeight,
 * normally the one about to be shown.
 */
public class WrapContentViewPager extends ViewPager {

    private int mHeightPosition = 0;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the pager again with the height of the page at position.
     */
    public void resetHeight(int position) {
        mHeightPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent, such as a fixed size, is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int pageWidth = width - getPaddingLeft() - getPaddingRight();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(pageWidth, 0), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Pages sit side by side: page n starts at n page widths (plus margins) from the left.
            int pageLeft = getPaddingLeft() + mHeightPosition * (pageWidth + getPageMargin());
            int height = -1;
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Decor views are not pages, so they neither set the height nor count toward the
                // tallest.
                if (((LayoutParams) child.getLayoutParams()).isDecor) {
                    continue;
                }
                child.measure(childWidthSpec, childHeightSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
                if (child.getLeft() == pageLeft) {
                    height = child.getMeasuredHeight();
                }
            }
            // Before the pages are laid out their place is unknown; the tallest page serves then.
            if (height < 0) {
                height = tallest;
            }
            // Padding is added back around the page height, and the spec is made exact so that
            // super gives the pager that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
