// Stand-in for CircleProgress's DonutProgress (com.github.lzyzsd:circleprogress, not served): a ring that fills clockwise with the progress and shows the percent in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int max = 100;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps to the range 0 to max, whereas the library wraps a value above max by taking it
        // modulo max.
        this.progress = Float.isNaN(progress) ? 0 : Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Any value is accepted here, while the library ignores a max that is not positive.
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x38, 0x80, 0xff));
        canvas.drawArc(bounds, -90, 360 * progress / max, false, ringPaint);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText((int) progress + "%", getWidth() / 2f, y, textPaint);
    }
}
