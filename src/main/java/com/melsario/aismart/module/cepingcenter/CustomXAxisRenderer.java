package com.melsario.aismart.module.cepingcenter;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomXAxisRenderer extends XAxisRenderer {

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    /**
     * Draws a label that may contain line breaks, one line below the other.
     *
     * @param c
     * @param formattedLabel
     * @param x              是每个柱（线）的X坐标，就是刻度中间这里
     * @param y
     * @param anchor
     * @param angleDegrees
     */
    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // The label is split on newlines, and each line is drawn one text height below the
        // previous one.
        String[] split = formattedLabel.split("\n");
        for (int i = 0; i < split.length; i++) {
            float textSize = mAxisLabelPaint.getTextSize();
            Utils.drawXAxisValue(c, split[i], x, y + i * textSize, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
