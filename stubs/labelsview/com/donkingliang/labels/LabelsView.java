// Stand-in for the LabelsView library (com.donkingliang.labels.LabelsView), which no reachable registry
// serves: text labels from a provider, laid out in rows of at most maxColumns, multi-select by tap, and a
// change callback for the label a tap changes. setSelects and clearAllSelect change the marks silently.
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    private final List<Object> mLabelDatas = new ArrayList<>();
    private int mMaxColumns = 0;
    private OnLabelSelectChangeListener mListener;
    private final int mWordMargin;
    private final int mLineMargin;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are not read here, so both margins stay 10dp. The library takes word and line
        // margins from the view's XML attributes.
        mWordMargin = dp(10);
        mLineMargin = dp(10);
    }

    public void setMaxColumns(int maxColumns) {
        mMaxColumns = maxColumns;
        requestLayout();
    }

    /** Replaces the labels: one TextView per item, its text from the provider. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        mLabelDatas.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final T data = labels.get(i);
            // Every label gets one fixed look here: 14sp text in the theme's primary colour when
            // selected. The library styles labels from its XML label attributes.
            final TextView label = newLabel();
            mLabelDatas.add(data);
            addView(label);
            label.setText(provider.getLabelText(label, i, data));
        }
    }

    /** Selects the labels at these positions and unselects all others. */
    public void setSelects(List<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(positions != null && positions.contains(i));
        }
    }

    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int p : positions) list.add(p);
        setSelects(list);
    }

    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mListener = listener;
    }

    private TextView newLabel() {
        final TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(12), dp(6), dp(12), dp(6));
        int accent = themePrimary();
        label.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{accent, Color.parseColor("#333333")}));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, roundRect(Color.WHITE, accent));
        bg.addState(new int[]{}, roundRect(Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5")));
        label.setBackground(bg);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here every tap toggles the label, as in multi-select. The library has a select
                // type, NONE by default, under which a tap selects nothing.
                boolean select = !v.isSelected();
                v.setSelected(select);
                int position = indexOfChild(v);
                if (mListener != null) {
                    mListener.onLabelSelectChange((TextView) v, mLabelDatas.get(position), select, position);
                }
            }
        });
        return label;
    }

    private GradientDrawable roundRect(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(dp(1), stroke);
        d.setCornerRadius(dp(4));
        return d;
    }

    private int themePrimary() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.DKGRAY;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, columns = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            if (columns > 0 && ((mMaxColumns > 0 && columns >= mMaxColumns)
                    || (bounded && lineWidth + mWordMargin + cw > available))) {
                width = Math.max(width, lineWidth);
                height += lineHeight + mLineMargin;
                lineWidth = 0;
                lineHeight = 0;
                columns = 0;
            }
            lineWidth += (columns > 0 ? mWordMargin : 0) + cw;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            columns++;
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, columns = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            if (columns > 0 && ((mMaxColumns > 0 && columns >= mMaxColumns) || x + cw > right)) {
                x = getPaddingLeft();
                y += lineHeight + mLineMargin;
                lineHeight = 0;
                columns = 0;
            }
            child.layout(x, y, x + cw, y + child.getMeasuredHeight());
            x += cw + mWordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            columns++;
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
