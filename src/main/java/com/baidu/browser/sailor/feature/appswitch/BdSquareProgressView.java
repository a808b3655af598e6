/*
 * Draws a light grey track across the whole view and a blue bar over its left part, with the bar's
 * width set by a percentage.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar that fills from the left with the download's percentage.
 */
public class BdSquareProgressView extends View {
    private final Paint trackPaint = new Paint();
    private final Paint barPaint = new Paint();
    private int progress;

    public BdSquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        barPaint.setColor(Color.rgb(0x33, 0x88, 0xff));
    }

    public void setProgress(int percent) {
        // Values outside 0..100 are clamped; for example, 130 draws as 100.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // The int product is divided by the float 100; for example, a width of 300 at 40 percent
        // gives a 120-pixel bar.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), barPaint);
    }
}
