/*
 * Image span offering the framework's bottom and baseline alignments plus a font-center mode,
 * sizing the line to the drawable's height.
 */
package com.baidu.graph.sdk.ui.view.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImgSpan extends ImageSpan {

    /**
     * Takes the value after the framework's bottom (0) and baseline (1) constants so it can be
     * passed as the verticalAlignment argument.
     */
    private static final int ALIGN_FONT_CENTER = 2;

    public CustomImgSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImgSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * Line height equals the drawable height, with its middle a quarter of the font height above
     * the baseline: a 60 px drawable and a 40 px font give ascent -40 and descent 20.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.descent = drHeight / 2 - fontHeight / 4;
            fm.bottom = fm.descent;
            fm.top = fm.ascent;
        }
        return rect.right;
    }

    /**
     * Bottom mode aligns the drawable's bottom with the line bottom, baseline mode lifts it by the
     * font descent, and font-center mode centers it on y plus the mean of ascent and descent,
     * taking the bounds' bottom as the drawable height.
     */
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = bottom - b.getBounds().bottom;//默认ALIGN_BOTTOM 情况
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_FONT_CENTER) {
            // 对定FONT中心．
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            transY = ((y + fmPaint.descent) + (y + fmPaint.ascent)) / 2 - b.getBounds().bottom / 2;//计算y方向的位移
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
