/*
 * Applies horizontal linear gradients to a TextView's text by setting a shader on its paint and
 * invalidating the view. Clearing the shader removes the gradient again.
 */
package com.melsario.aismart.utils;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * 2个颜色渐变
     */
    public static void setTextColorGradient(TextView textView, int startColor, int endColor) {
        if (textView == null || textView.getContext() == null) {
            return;
        }
        Context context = textView.getContext();
        // startColor and endColor are colour resource ids, resolved here to actual colour values.
        int colorStart = context.getResources().getColor(startColor);
        int colorEnd = context.getResources().getColor(endColor);

        // The gradient width is estimated as text size times character count, e.g. 20 px text with
        // 5 characters spans 0 to 100. CLAMP keeps the end colour beyond that width.
        Shader mShader = new LinearGradient(0, 0, textView.getPaint().getTextSize() * textView.getText().length(), 0,
                colorStart,  colorEnd, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mShader);
        textView.invalidate();
    }

    public static void setTextColorGradient(TextView textView, int[] colors, float[] position) {
        if (textView == null || textView.getContext() == null) {
            return;
        }
        //先得到textview显示的内容
        String text = textView.getText().toString();
        Rect mRect = new Rect();
        //用textview当前的画笔测量文字边界
        textView.getPaint().getTextBounds(text, 0, text.length(), mRect);
        //得到文字的长度
        float textDis = mRect.width();
        // The width comes from the measured text bounds, and REPEAT restarts the colour sequence
        // past it. LinearGradient requires position, when not null, to have as many entries as
        // colors.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, textDis, 0, colors, //传入渐变颜色
                position, Shader.TileMode.REPEAT);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    public static void clearTextColorGradient(TextView textView) {
        // Removing the shader returns the paint to the TextView's plain text colour.
        textView.getPaint().setShader(null);
        textView.invalidate();
    }
}
