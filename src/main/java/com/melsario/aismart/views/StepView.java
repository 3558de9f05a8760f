/*
 * A horizontal step indicator: a dot and a title for each step on one row, joined by a base line
 * with a partly filled progress segment after each step. initView fixes the radius, side margins,
 * text paint and the view's height. setData stores titles and progress, then posts a task that,
 * once the width is known, computes each dot's x position and the end of its segment and redraws.
 * onDraw draws nothing until setData has accepted data.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class StepView extends View {
    private String[] mTitles = new String[0]; // 步骤条文字描述
    private int[] mProgress = new int[0]; // 每个步骤完成的进度百分比 0~100

    private float[] proX; // 每个圆点中心点的X坐标
    private float[] bgX; // 每段进度线末端的X坐标
    private int colors[] = {0xffc01444, 0xffc01444, 0xff747474, 0xff747474, 0xffc01444, Color.WHITE}; // 圆点色(已开始/未开始),文字色(已开始/未开始),进度线色,底线色

    private int widthSize; // view宽度
    private float textBaseline; // 文字Y值
    private int heightSize; // view高度
    private int radius; // 圆的半径
    private int start; // 左侧留白
    private int end; // 右侧留白
    private Paint paint;

    public StepView(Context context) {
        super(context);
        initView();
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化部分参数
     */
    private void initView() {
        radius = (int) dp2px(3.0f);
        start = (int) dp2px(21);
        end = (int) dp2px(21);
        int textHeight = (int) dp2px(3);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp2px(3.0f));
        paint.setTextSize(dp2px(10));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int fontHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        textHeight = fontHeight + textHeight;
        // The height is the dot diameter plus the font height plus 3 dp of spacing, and onMeasure
        // uses it whatever height the layout asks for.
        heightSize = radius * 2 + textHeight;
        textBaseline = heightSize - fontHeight / 2.0f + fontMetrics.bottom;
    }

    /**
     * 构造步骤条形 数据源 $参数一:步骤文字描述$ $参数二:每个步骤完成的进度百分比0~100$
     */
    public void setData(final String[] titles, final int[] progress) {
        // At least two titles are needed because the spacing divides by titles.length - 1;
        // rejected input leaves any earlier data in place.
        if (titles == null || progress == null || titles.length != progress.length || titles.length <= 1) {// 若数据为空 长度不相等
                                                                                                           // 只有一个直接返回
            return; // 暂时不处理
        }
        // 初始化步骤条数据
        mTitles = titles;
        // The arrays are kept by reference, so later changes to the caller's arrays alter titles
        // and dot colours on the next draw. They do not move the segment ends in bgX, which are
        // computed only in the posted task.
        mProgress = progress;
        proX = new float[mTitles.length];
        bgX = new float[mTitles.length];

        final Runnable runnable = () -> {
            // 计算点与点之间的间隔
            float pad = (widthSize - radius * 2.0f - start - end) / (titles.length - 1);
            // Example at density 2 (radius 6, start and end 42) with width 500 and three steps:
            // pad = (500 - 12 - 84) / 2 = 202, so the dots sit at 48, 250 and 452.
            for (int i = 0; i < titles.length; i++) {
                proX[i] = start + radius + pad * i;
                // 计算出进度条范围 先进行简单的数据过滤
                if (mProgress[i] <= 0 || mProgress[i] > 100) {
                    // Progress outside 1 to 100 gives a zero-length segment.
                    bgX[i] = proX[i];
                    continue;
                }
                // A step at 50 percent fills half the gap to the next dot: 48 + 202 * 50 / 100 =
                // 149.
                bgX[i] = proX[i] + (pad * mProgress[i]) / 100;
            }

            postInvalidate();
        };

        post(runnable); // 宽度在测量后才确定，post到消息队列中延后计算坐标
    }

    /**
     * 在宽度自适应模式下 设定相关View的宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 主要绘制相关步骤效果 计算每个点的范围 然后根据百分比显示相关的颜色范围和进度 需要注意的是每段连线由两部分组成
     * 第一部分为当前步骤具体进度 第二部分为剩余的白色底线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (proX == null || proX.length <= 1) // 暂时不处理
        {
            return;
        }
        // 画白线
        paint.setColor(colors[5]);
        // The base line runs through the dot centres at y = radius, from the first dot to the
        // last.
        canvas.drawLine(proX[0], radius, proX[proX.length - 1], radius, paint);
        // 画线条
        paint.setColor(colors[4]);
        // 画进度条
        for (int i = 0; i < proX.length - 1; i++) {
            // The last step has no following gap, so the loop stops one short and its progress
            // never draws a segment.
            if (mProgress[i] <= 0 || mProgress[i] > 100) {
                continue;
            }
            canvas.drawLine(proX[i], radius, bgX[i], radius, paint);
        }

        // 画圆
        for (int i = 0; i < proX.length; i++) {
            // Any progress above 0 picks the first colour of each pair, otherwise the second.
            paint.setColor(mProgress[i] > 0 ? colors[0] : colors[1]);
            canvas.drawCircle(proX[i], radius, radius, paint);
        }

        // 画文字
        for (int i = 0; i < proX.length; i++) {
            paint.setColor(mProgress[i] > 0 ? colors[2] : colors[3]);
            canvas.drawText(mTitles[i], proX[i], textBaseline, paint);
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static float dp2px(float dpValue) {
        // Uses the system display metrics, so it needs no context and can be static.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                Resources.getSystem().getDisplayMetrics());
    }
}
