/*
 * A square view that draws a circular progress ring. The constructor reads colours, stroke width
 * and text size from XML attributes into three paints: one for the background ring, one for the
 * progress arc and one for the text. setNumber stores the current value and redraws. onDraw draws
 * the full background circle, then an arc whose sweep is number out of totalNumber, and formats
 * the percentage into bartextStr.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melsario.aismart.R;

import java.text.DecimalFormat;

public class ProgressBarView extends View {
    private Paint mPaint; // 画笔
    private Paint mProgressPaint; // 进度画笔
    private Paint mTextPaint; // 文本画笔
    private int barBackgroundColor = 0XFF000000; // 背景颜色
    public int progressColor = 0XFF00FF00; // 进度颜色
    private int bartextColor = 0XFF000000; // 文本颜色
    private int barWidth = 20; // 进度条宽度
    private int bartextSize = 20; // 文本大小
    private String bartextStr; // 文本

    /**
     * setNumber values are measured against this total, and nothing here clamps number to it.
     */
    private int totalNumber = 100; // 总进度 默认为100
    private float number = 0; // 当前进度

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        // Each attribute is read by index into R.styleable.ProgressBarView, so the index must
        // match that attribute's position; missing attributes keep the field defaults above.
        barBackgroundColor = typedArray.getColor(0,barBackgroundColor);
        progressColor = typedArray.getColor(5,progressColor);
        bartextColor = typedArray.getColor(2,bartextColor);
        bartextSize = typedArray.getDimensionPixelSize(3,bartextSize);
        barWidth = (int)typedArray.getDimension(1,barWidth);
        bartextStr = typedArray.getString(4);

        typedArray.recycle(); // 回收资源
        // The paints are built once from these values, so later changes to a colour or width
        // field, such as the public progressColor, do not reach drawing unless a paint is rebuilt.
        initPaint(); // 初始化画笔
        initTextPaint(); // 初始化文本画笔
        initProgressPaint(); // 初始化进度画笔
    }

    // 初始化画笔
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(barBackgroundColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(barWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    // 初始化进度画笔
    private void initProgressPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(barWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
    }

    // 初始化文本画笔
    private void initTextPaint() {
        mTextPaint = new Paint();
        mTextPaint.setColor(bartextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(bartextSize);
    }

    // 测量view的宽度和高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSPCSize = MeasureSpec.getSize(widthMeasureSpec); // 设置的宽度
        int heightSPCSize = MeasureSpec.getSize(heightMeasureSpec); // 设置的高度
        // Both sides take the smaller of the two spec sizes, which keeps the ring circular: a 300
        // x 200 spec gives a 200 x 200 view.
        setMeasuredDimension(Math.min(widthSPCSize, heightSPCSize), Math.min(widthSPCSize, heightSPCSize));// 设置view的宽度和高度
    }

    // 由外部传入进度数值
    public void setNumber(float number) {
        this.number = number;
        invalidate();
    }

    // 绘制进度条
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by barWidth keeps the stroke, which is centred on the oval's edge, inside the
        // view: a 200 px view with barWidth 20 gives an oval from 20 to 180.
        RectF rectF = new RectF(barWidth, barWidth, getWidth() - barWidth, getHeight() - barWidth);
        // 绘制背景
        canvas.drawArc(rectF, 180, 360, false, mPaint);
        // Angles start at the 9 o'clock position (180) and sweep clockwise, so number 25 of 100
        // gives 90 degrees, ending at 12 o'clock. The check keeps a zero total from being used as
        // a divisor for the sweep.
        if (totalNumber != 0) {
            // 绘制进度
            canvas.drawArc(rectF, 180, number / totalNumber * 360, false, mProgressPaint);
        }
        // 计算文本
        // 使用DecimalFormat类保留两位小数 格式为 #.00 井号表示整数部分为0时不显示
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Example: number 25 gives "25.00%"; below 1 the integer part is dropped, so 0.5 formats
        // as ".50%".
        bartextStr = decimalFormat.format(number / totalNumber * 100) + "%"; // 计算出当前进度值 并最后换算为百分比形式
        Rect bounds = new Rect(); // 文本边界
        mTextPaint.getTextBounds(bartextStr, 0, bartextStr.length(), bounds);
    }
}
