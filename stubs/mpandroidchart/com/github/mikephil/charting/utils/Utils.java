// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting); a renderer is not rebuilt.
// Unit conversion, the fallback number format and the anchored label drawing the renderers use.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public abstract class Utils {

    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
        // It gives at most two decimals and drops trailing zeros: 1234.5 gives 1,234.5 and 3 gives
        // 3. The library's default formatter always shows exactly one decimal.
        private final DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.##");

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    };

    /** Density-independent pixels to pixels. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Used where the caller set no formatter: grouped thousands, at most two decimals. */
    public static ValueFormatter getDefaultValueFormatter() {
        return DEFAULT_FORMATTER;
    }

    /** Draws text so that its anchor point (fractions of its width and height) sits at x, y. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float dx = -paint.measureText(text) * anchor.x;
        float dy = -fm.ascent - (fm.descent - fm.ascent) * anchor.y;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        c.save();
        if (angleDegrees != 0f) {
            c.rotate(angleDegrees, x, y);
        }
        c.drawText(text, x + dx, y + dy, paint);
        c.restore();
        paint.setTextAlign(align);
    }
}
