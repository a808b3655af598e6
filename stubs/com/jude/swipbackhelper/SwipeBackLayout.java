// Stand-in for SwipeBackHelper's SwipeBackLayout: a drag from the left edge moves the page right; released past a third of the width it finishes the activity.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private static final float CLOSE_PERCENT = 0.3f;

    private final Activity activity;
    private final int touchSlop;
    private boolean enableGesture = true;
    private int edgeSize;
    private float edgePercent;
    private int scrimColor;
    private Drawable shadow;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    public void setEdgeSize(int size) {
        this.edgeSize = size;
    }

    public void setEdgePercent(float percent) {
        this.edgePercent = percent;
    }

    public void setScrimColor(int color) {
        this.scrimColor = color;
    }

    public void setShadow(int resId) {
        this.shadow = getResources().getDrawable(resId);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int edge() {
        return Math.max(edgeSize, (int) (getWidth() * edgePercent));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edge();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!enableGesture || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    content.setTranslationX(Math.max(0, ev.getX() - downX));
                    invalidate();
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the drag distance decides; the library also closes on a rightward fling and
                // slides the page out rather than jumping.
                boolean close = tracking && content.getTranslationX() > getWidth() * CLOSE_PERCENT;
                tracking = false;
                dragging = false;
                if (close) {
                    content.setTranslationX(getWidth());
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View content = content();
        if (content != null && content.getTranslationX() > 0) {
            int left = (int) content.getTranslationX();
            // Draws the scrim at full strength, whereas the library fades it as the page moves
            // further right.
            canvas.drawColor(scrimColor);
            if (shadow != null) {
                shadow.setBounds(left - shadow.getIntrinsicWidth(), 0, left, getHeight());
                shadow.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }
}
