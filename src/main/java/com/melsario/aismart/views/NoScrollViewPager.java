/*
 * A ViewPager whose swipe paging can be switched off: while noScroll is true it neither intercepts
 * nor handles touch events, so touches never turn the page.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true (the default) keeps swipes from changing the page.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //noScroll时不拦截触摸事件，ViewPager不会通过拦截手势来滑动。
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false passes the event back to the parent views; with noScroll false, the
        // normal ViewPager drag handling runs.
        return !noScroll && super.onTouchEvent(ev);
    }
}
