/*
 * The bar is measured along its length at the offered size and across it at thickness plus offset.
 * onDraw paints the rounded grabber at the bounds from setBounds, but only while the state is
 * showing. show, stop, restart and the delayed hide Runnable switch that state and invalidate, so
 * the next draw follows it. stop also marks the bar cached until restart. The layout and layout
 * params it holds are only stored and returned.
 */
package com.baidu.browser.sailor.feature.readmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Read mode's own scroll bar: a grey grabber at the given bounds that shows for a while after each
 * scroll. Orientation 1 is vertical, 2 horizontal.
 */
public class ScrollerBar extends View {
    static final int STATE_HIDDEN = 0;
    static final int STATE_SHOWING = 1;

    private final int orientation;
    private final int offset;
    private final int thickness;
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearLayout scrollerLinearLayout;
    private ViewGroup.LayoutParams scrollerLayoutParams;
    private int state = STATE_HIDDEN;
    private boolean cached;
    /**
     * Posted by show to hide the grabber later. show and stop remove it first, so only the latest
     * timer can hide the bar.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            state = STATE_HIDDEN;
            invalidate();
        }
    };

    public ScrollerBar(Context context, int orientation, int offset, int thickness) {
        super(context);
        this.orientation = orientation;
        this.offset = offset;
        this.thickness = thickness;
        paint.setColor(Color.argb(0x99, 0x80, 0x80, 0x80));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any orientation other than 1 is measured as horizontal. For a vertical bar with
        // thickness 6 and offset 4, the width is 10 and the height is the full offered height.
        if (orientation == 1) {
            setMeasuredDimension(thickness + offset, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), thickness + offset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_SHOWING) {
            // The corner radius is half the thickness, so a grabber as wide as the thickness has
            // fully round ends.
            canvas.drawRoundRect(bounds, thickness / 2f, thickness / 2f, paint);
        }
    }

    public int getThickness() {
        return thickness;
    }

    /** Where the grabber lies across the bar's thickness. */
    public int getLeftPos() {
        return 0;
    }

    public int getRightPos() {
        return thickness;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    /** Shows the grabber, and hides it after the given time when asked to. */
    public void show(int millis, boolean hideLater) {
        state = STATE_SHOWING;
        // A pending hide is cancelled, so repeated show calls keep the bar visible until the last
        // timer. With hideLater false it stays until stop or restart.
        removeCallbacks(hideRunnable);
        if (hideLater) {
            postDelayed(hideRunnable, millis);
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** Hides the bar and keeps it for reuse. */
    public void stop() {
        removeCallbacks(hideRunnable);
        state = STATE_HIDDEN;
        cached = true;
        invalidate();
    }

    public boolean isCached() {
        return cached;
    }

    public void restart() {
        // The cached mark is cleared, but the grabber stays hidden until the next show.
        cached = false;
        state = STATE_HIDDEN;
        invalidate();
    }

    public LinearLayout getScrollerLinearLayout() {
        return scrollerLinearLayout;
    }

    public void setScrollerLinearLayout(LinearLayout layout) {
        scrollerLinearLayout = layout;
    }

    public ViewGroup.LayoutParams getScrollerLayoutParams() {
        return scrollerLayoutParams;
    }

    public void setScrollerLayoutParams(ViewGroup.LayoutParams params) {
        scrollerLayoutParams = params;
    }
}
