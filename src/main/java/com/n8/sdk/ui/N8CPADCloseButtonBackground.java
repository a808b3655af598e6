/*
 * Draws the gradient shape first, then two strokes forming an X across the middle third of its
 * bounds.
 */
package com.n8.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

/** Round close button background with a white cross. */
public class N8CPADCloseButtonBackground extends GradientDrawable {
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public N8CPADCloseButtonBackground(Context context, Button button) {
        crossPaint.setColor(Color.WHITE);
        // Four density-independent pixels, so at density 2.0 the stroke is 8 px wide.
        crossPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect b = getBounds();
        // The inset comes from the width alone, also for the vertical ends. Square bounds 0..90
        // give lines from (30,30) to (60,60) and from (60,30) to (30,60).
        float inset = b.width() / 3f;
        canvas.drawLine(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, crossPaint);
        canvas.drawLine(b.right - inset, b.top + inset, b.left + inset, b.bottom - inset, crossPaint);
    }
}
