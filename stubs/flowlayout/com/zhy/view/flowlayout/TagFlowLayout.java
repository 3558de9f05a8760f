// Stand-in for hongyang's FlowLayout library (com.zhy.view.flowlayout.TagFlowLayout): one view per adapter
// item, wrapped into rows; a new adapter replaces the old tags.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> mTagAdapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        removeAllViews();
        if (adapter != null) addTags(adapter);
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    private <T> void addTags(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Added bare, not in the library's checkable TagView, so tags cannot be selected.
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
