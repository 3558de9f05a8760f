// Stand-in for the XTabLayout library (com.androidkun.xtablayout.XTabLayout), which no reachable registry
// serves: a row of text tabs, drawn and driven by material's TabLayout inside it.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends FrameLayout {

    private final TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mSelectedListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        // Unlike XTabLayout, which reads its own xTab attributes from attrs, this stub passes
        // attrs only to FrameLayout, so tab styling set in a layout has no effect.
        super(context, attrs);
        mTabLayout = new TabLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        TabLayout.Tab inner = mTabLayout.newTab();
        Tab tab = new Tab(inner);
        inner.setTag(tab);
        return tab;
    }

    public void addTab(Tab tab) {
        mTabLayout.addTab(tab.mTab);
    }

    /** Replaces the listener set before. */
    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        if (mSelectedListener != null) mTabLayout.removeOnTabSelectedListener(mSelectedListener);
        mSelectedListener = null;
        if (listener == null) return;
        mSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab.getTag());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab.getTag());
            }
        };
        mTabLayout.addOnTabSelectedListener(mSelectedListener);
    }

    public static final class Tab {
        final TabLayout.Tab mTab;

        Tab(TabLayout.Tab tab) {
            mTab = tab;
        }

        public Tab setText(CharSequence text) {
            mTab.setText(text);
            return this;
        }

        public int getPosition() {
            return mTab.getPosition();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Selects the tab of the page a ViewPager moves to, and slides the indicator along. */
    public static class TabLayoutOnPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        public TabLayoutOnPageChangeListener(XTabLayout tabLayout) {
            super(tabLayout.mTabLayout);
        }
    }
}
