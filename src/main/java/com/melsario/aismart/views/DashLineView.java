/*
 * Draws a dashed line. Dash length, gap, colour and orientation come from XML attributes, and init
 * builds a dashed stroke paint from them. init also posts a task that sets the stroke width to the
 * measured height or width once layout has run. onDraw then sets the paint to a 4 px stroke with 3
 * px dashes and gaps and draws a vertical line down the left edge at x = 0.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melsario.aismart.R;

public class DashLineView extends View {
    private Paint paint = new Paint();
    private int lineColor;
    private int lineSpace;
    private int blankSpace;
    private int orientation = 0;
    private Path path = new Path();
    private Context context;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
        init();
    }

    private void initAttrs(AttributeSet attrs) {
        // When attrs is null, as with the single-argument constructor, every field keeps its
        // default: orientation 0, colour 0 (fully transparent), and 0 px dash and gap.
        if (attrs == null)
            return;
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.DashLineView);
        // Attributes are read by index into R.styleable.DashLineView, so each index must match
        // that attribute's position in the styleable array; dash and gap default to 5 dp.
        orientation = ta.getInteger(3, 0);
        lineColor = ta.getInteger(1, Color.WHITE);
        lineSpace = ta.getDimensionPixelOffset(2,
                dp2px(5));
        blankSpace = ta.getDimensionPixelOffset(0,
                dp2px(5));
    }

    private void init() {
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{lineSpace, blankSpace}, 0));
        post(new Runnable() {
            @Override
            public void run() {
                if (orientation == 0) {
                    paint.setStrokeWidth(getMeasuredHeight());
                } else {
                    paint.setStrokeWidth(getMeasuredWidth());
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These values are set on every draw and replace the stroke width and dash pattern set by
        // init and by the posted task.
        paint.setStrokeWidth(4);//定义线条粗细
        paint.setStyle(Paint.Style.STROKE);//定义画笔填充方式 此时为线条
        DashPathEffect pe = new DashPathEffect(new float[]{3, 3}, 0);//定义虚线
        paint.setPathEffect(pe);
        canvas.drawLine(0,0,0, getHeight(),paint);
    }

    /**
     * Uses this view's display density and truncates the result: at density 2.625, dp2px(5) is
     * 13.125 and returns 13.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
