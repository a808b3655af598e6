/*
 * A vertical picker that rebuilds its child rows from an adapter whenever the current item, the
 * row count or the data changes. Touch drags move the current item by whole item heights. Change
 * listeners hear each new index, and scroll listeners hear the start and end of a drag. Shadow
 * gradients are painted over the top and bottom rows after the children are drawn.
 */
package com.baidu.translate.ocr.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the current item in the middle of visibleItems rows; dragging up or
 * down moves the current item by one row per item height.
 */
public class WheelView extends LinearLayout {
    /**
     * Rows shown are 2 × (visibleItems / 2) + 1: 3 gives 3, but 4 gives 5.
     */
    private int visibleItems = 3;
    private int currentItem = 0;
    private WheelViewAdapter adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Each gradient runs from its outer edge towards the middle, starting dark and ending
     * transparent.
     */
    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private final Paint shadowPaint = new Paint();
    private float touchStartY;
    private int touchStartItem;
    private boolean scrolling;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // When the data shrinks below the index, say from 8 items to 5 while at 7, the index
            // drops to 4 without notifying change listeners.
            if (adapter != null && currentItem >= adapter.getCount()) {
                currentItem = Math.max(0, adapter.getCount() - 1);
            }
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[] {start, middle, end};
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            // The old adapter is unregistered so its changes no longer rebuild this wheel.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Out-of-range requests are clamped: with 5 items, 9 becomes 4 and -2 becomes 0. A clamped
        // value equal to the current one changes nothing.
        index = Math.max(0, Math.min(index, adapter.getCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Listeners are called on a copy, so a listener may add or remove listeners during the
            // callback.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Drops the adapter and the listeners. */
    public void release() {
        // Setting a null adapter also unregisters the observer.
        setViewAdapter(null);
        changingListeners.clear();
        scrollingListeners.clear();
        removeAllViews();
    }

    private void rebuild() {
        // Every rebuild makes fresh views, because getView is always passed a null convertView.
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // The index passed to the adapter is clamped so it stays in range: at item 0 with 3
            // rows, row -1 asks for item 0 and is then hidden.
            View item = adapter.getView(Math.max(0, Math.min(i, adapter.getCount() - 1)), null, this);
            // rows before the first and after the last item keep their place but show nothing
            item.setVisibility(i >= 0 && i < adapter.getCount() ? VISIBLE : INVISIBLE);
            item.setSelected(i == currentItem);
            addView(item);
        }
    }

    private int itemHeight() {
        // A laid-out first row gives the height. Before layout, the view's height divided by
        // visibleItems is used. The floor of 1 keeps the drag division in onTouchEvent from
        // dividing by zero.
        return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
                : Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch is intercepted, so the row views never receive touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                // Moves are measured against this start point and item, not step by step.
                touchStartItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                // An upward drag raises the index: a finger rising 2.6 item heights gives
                // round(2.6) = 3 steps.
                int steps = Math.round((touchStartY - event.getY()) / itemHeight());
                // The start is reported once per drag, at the first move that reaches a whole
                // step.
                if (steps != 0 && !scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                setCurrentItem(touchStartItem + steps);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finish is reported only if a start was reported, so a tap without movement
                // sends neither.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadows are drawn after the children so they lie over the rows.
        super.dispatchDraw(canvas);
        int h = itemHeight();
        shadowPaint.setShader(new LinearGradient(0, 0, 0, h, shadowColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), h, shadowPaint);
        // The bottom gradient starts at the bottom edge and runs upward, mirroring the top one.
        shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - h, shadowColors, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), shadowPaint);
    }
}
