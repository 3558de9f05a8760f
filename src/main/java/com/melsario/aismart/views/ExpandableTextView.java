/*
 * Holds two TextViews built in code: the text, capped at COLLAPSED_LINES lines with an ellipsis
 * while folded, and the toggle link. Whether the link appears is decided after layout. setText
 * shows the text in full first, then a posted check counts its lines and applies the cap.
 * mCollapsed is the only state; the link flips it and setText resets it.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A long text shown folded to a few lines, with a "展开"/"收起" link under it that unfolds and folds
 * it. The link shows only when the text is longer than the folded lines. It builds its own two
 * children, so a layout declares it without any.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private final TextView mTextView;
    private final TextView mToggleView;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#666666"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setLineSpacing(0f, 1.2f);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setMaxLines(COLLAPSED_LINES);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggleView = new TextView(context);
        mToggleView.setTextColor(Color.parseColor("#C01444"));
        mToggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggleView.setGravity(Gravity.END);
        // The padding is in raw px, not dp.
        mToggleView.setPadding(0, 8, 0, 8);
        mToggleView.setText("展开");
        mToggleView.setVisibility(GONE);
        mToggleView.setOnClickListener(v -> {
            mCollapsed = !mCollapsed;
            mTextView.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
            mToggleView.setText(mCollapsed ? "展开" : "收起");
        });
        addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * New text starts folded; the link appears once the text is laid out and found too long.
     */
    public void setText(CharSequence text) {
        mCollapsed = true;
        // The cap is lifted first so that getLineCount counts every line. Under a cap of 4, a
        // 10-line text would report only 4 lines and never get the link.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.setText(text);
        mToggleView.setText("展开");
        mToggleView.setVisibility(GONE);
        // The line count is read in a posted task rather than here, after the view has had the
        // chance to lay out the new text. mCollapsed is read at that point, so a tap made in
        // between is kept.
        mTextView.post(() -> {
            boolean tooLong = mTextView.getLineCount() > COLLAPSED_LINES;
            mToggleView.setVisibility(tooLong ? VISIBLE : GONE);
            // A 6-line text shows the link and is cut to 4 lines. A 3-line text gets no link and
            // shows in full.
            mTextView.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        });
    }

    public CharSequence getText() {
        return mTextView.getText();
    }
}
