/*
 * Detects taps and long presses on a RecyclerView's rows without taking the touches from the list.
 * Each event reaches a GestureDetector through onInterceptTouchEvent. The detector's callbacks
 * find the child under the point and report its view holder through onItemClick or
 * onItemLongClick. Points that fall outside every row are ignored.
 */
package com.baidu.searchcraft.widgets.browserrecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on the rows of a RecyclerView into onItemClick and onItemLongClick
 * with the row's view holder; the long press also gets the touch point in list coordinates.
 */
public abstract class RecordItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final RecyclerView recyclerView;

    public RecordItemTouchListener(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onItemClick(holder);
                }
                // The detector's result is never passed on, so returning true here has no effect
                // on the list.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onItemLongClick(holder, (int) e.getX(), (int) e.getY());
                }
            }
        });
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        // The event's coordinates are already relative to the list, as findChildViewUnder expects;
        // a point in a gap or in the padding gives null.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child != null ? recyclerView.getChildViewHolder(child) : null;
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder, int x, int y);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Always false, so the list keeps its scrolling and the rows keep their own clicks; this
        // listener only watches the events.
        return false;
    }

    /**
     * Never called, because onInterceptTouchEvent never claims a gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
