package com.baidu.searchcraft.videoplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The fullscreen player's vertical brightness and volume bar: a 0..100 value drawn as a bar filled
 * from the bottom. The value is set by the control view's drag gesture.
 */
public class VerticalSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;
    private int defaultValue;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Clamped: -5 becomes 0 and 130 becomes 100.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /** The value the bar starts from before the first drag. */
    public void setDefaultValue(int defaultValue) {
        // defaultValue is kept as given. Only value is clamped.
        this.defaultValue = defaultValue;
        setValue(defaultValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        // The track is the middle third of the width, half-transparent white, at full height.
        canvas.drawRect(width / 3f, 0, width * 2 / 3f, height, paint);
        paint.setColor(Color.WHITE);
        // Fill top: with height 200 and value 25 it starts at 150, so the bottom quarter is white.
        canvas.drawRect(width / 3f, height * (100 - value) / 100f, width * 2 / 3f, height, paint);
    }
}
