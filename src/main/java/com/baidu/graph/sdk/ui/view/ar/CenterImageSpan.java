/*
 * Image span that centers its drawable on the text's vertical middle, growing the line above the
 * glyphs when the drawable is taller than the font.
 */
package com.baidu.graph.sdk.ui.view.ar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable d) {
        super(d);
    }

    /**
     * Keeps the font descent and raises the ascent by half the extra height: ascent -28, descent 8
     * and a 60 px drawable give (60 - 36) / 2 = 12, so ascent becomes -40. Returns the bounds'
     * right edge as the span width.
     */
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (null != fm) {
            Paint.FontMetricsInt origFont = paint.getFontMetricsInt();
            int totalAscent = origFont.ascent;
            int totalDescent = origFont.descent;
            int origHeight = totalDescent - totalAscent;
            int drawHeight = rect.bottom - rect.top;
            fm.ascent = -((drawHeight - origHeight) / 2 - origFont.ascent);
            fm.descent = origFont.descent;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    /**
     * Centers on y plus the mean of ascent and descent: y 100, ascent -28 and descent 8 give 90,
     * so a 60 px drawable is translated to 60.
     */
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int transY = ((y + fontMetricsInt.descent) + (y + fontMetricsInt.ascent)) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;//计算y方向的位移
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
