/*
 * Draws a pulsing ring: startAnimation records a start time and requests a draw, and each onDraw
 * while running paints two growing, fading circles and schedules the next frame. The loop lasts
 * until stopAnimation clears the flag and the next draw returns early.
 */
package com.baidu.graph.sdk.ui.view.autoscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The ring round the shutter while auto scan runs: circles grow out from the middle and fade. */
public class WaveView extends View {
    private static final long PERIOD_MS = 1500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStart;
    private boolean mRunning;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void startAnimation() {
        mRunning = true;
        mStart = System.currentTimeMillis();
        invalidate();
    }

    public void stopAnimation() {
        mRunning = false;
        invalidate();
    }

    public boolean isAnimating() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Fraction of the 1500 ms period elapsed, from 0 to just under 1. At 375 ms it is 0.25, so
        // the circles sit at p 0.25 and 0.75, with alpha 191 and 63 and radii a quarter and three
        // quarters of max.
        float phase = ((System.currentTimeMillis() - mStart) % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < 2; i++) {
            float p = (phase + i * 0.5f) % 1f;
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setAlpha((int) (255 * (1f - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
