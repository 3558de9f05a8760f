/*
 * Paints a two-part disc under its image: a gradient disc as wide as the smaller side, then a
 * solid disc of half that radius in the set colour. After that the canvas is clipped to the outer
 * circle before the normal image drawing.
 */
package com.melsario.aismart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DoubleCircleImageView extends AppCompatImageView {
    /**
     * Only the (Context, int) constructor sets it; the XML constructors leave it at 0, which draws
     * the inner disc fully transparent.
     */
    private int color;

    public DoubleCircleImageView(Context context, int color) {
        super(context);
        this.color = color;
    }

    public DoubleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: a 120 x 80 view gives radius 40 for the outer disc and 20 for the inner one,
        // both centred at (60, 40).
        int radius = Math.min(width, height) / 2; // 半径取宽度和高度中较小的值除以2

        // 创建画笔
        Paint paint = new Paint();

        // 创建渐变色
        LinearGradient gradient = new LinearGradient(
                width / 2,
                height / 2,
                width / 2 + radius,
                height / 2 + radius,
                Color.WHITE,
                Color.rgb(215, 215, 215),
                Shader.TileMode.CLAMP);

        // 设置画笔的渐变色
        paint.setShader(gradient); // 渐变色画在外环上

        // 画外环
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        // 内圆使用纯色
        paint.setColor(color);
        paint.setShader(null); // 防止内圆使用渐变色

        // 画内圆，并设置颜色
        canvas.drawCircle(width / 2, height / 2, radius / 2, paint);

        // 创建裁剪区域
        Path circle = new Path();
        circle.addCircle(width / 2, height / 2, radius, Path.Direction.CCW);

        // 裁剪画布
        canvas.clipPath(circle);

        // The clip only limits the image drawn by super.onDraw; the two discs are already on the
        // canvas and are not cut by it.
        super.onDraw(canvas);
    }
}
