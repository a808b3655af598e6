/*
 * SeekBar drawn and handled vertically. It swaps width and height in measure and size callbacks
 * and rotates the canvas -90° before the normal drawing. Touch Y maps to progress with the top at
 * max and the bottom at 0.
 */
package com.baidu.graph.sdk.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the base SeekBar lays its horizontal track out along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured a horizontal bar with swapped specs; swapping the result back gives
        // the tall shape.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // 将竖直的SeekBar调整成水平的效果
        c.rotate(-90);
        // After the -90° rotation, shifting by the height brings the track back into view with its
        // start at the bottom.
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            int i = 0;
            if (getHeight() > 0) {
                // Inverted because Y grows downward: max 100, height 400, y 100 gives 100 - 25 =
                // 75. A zero height leaves progress at 0 and avoids dividing by zero.
                i = getMax() - (int) (getMax() * event.getY() / getHeight());
            }
            setProgress(i);
            break;
        default:
            break;
        }

        return false;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // 回调SeekBar进度改变的函数
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
