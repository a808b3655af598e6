/*
 * Draws one horizontal line whose height follows the time since construction. It asks for another
 * frame after each draw while visible, so the line keeps sweeping from top to bottom every 1.5
 * seconds.
 */
package com.baidu.graph.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A line sweeping down the view while a picture is searched; it runs while visible. */
public class ScanlineRendererView extends View {
    private static final long PERIOD_MS = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long start = System.currentTimeMillis();

    public ScanlineRendererView(Context context) {
        this(context, null);
    }

    public ScanlineRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(60, 200, 255));
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Phase is the fraction of the current period reached; e.g. 2250 ms after start gives
        // 750/1500 = 0.5, putting the line at half height.
        float phase = ((System.currentTimeMillis() - start) % PERIOD_MS) / (float) PERIOD_MS;
        float y = getHeight() * phase;
        canvas.drawLine(0, y, getWidth(), y, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
