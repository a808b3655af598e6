/*
 * FrameLayout that passes its touch interception and touch handling to a SwipeController. Each
 * constructor creates the controller with this layout. The public methods forward the listener,
 * the enabled swipe directions and reset requests to that controller. If the controller is null,
 * touch events fall back to the plain FrameLayout behavior. findViewCached keeps a lazily built
 * id-to-view map.
 */
package com.baidu.searchcraft.widgets.swipegesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.searchcraft.swipe.SwipeController;
import com.baidu.searchcraft.swipe.SwipeListener;

import java.util.HashMap;

public class SSSwipeGestureLayout extends FrameLayout {
    private SwipeController gestureHandler;
    private HashMap viewCache;

    public SSSwipeGestureLayout(Context context) {
        super(context);
        initHandler();
    }

    public SSSwipeGestureLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHandler();
    }

    public SSSwipeGestureLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initHandler();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    public SSSwipeGestureLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initHandler();
    }

    public final void setSwipeGestureDelegate(SwipeListener swipeListener) {
        SwipeController swipeController = this.gestureHandler;
        if (swipeController != null) {
            swipeController.setListener(swipeListener);
        }
    }

    public final void enableDirection(SwipeController.SwipeDirection swipeDirection) {
        SwipeController swipeController = this.gestureHandler;
        if (swipeController != null) {
            swipeController.enableDirection(swipeDirection);
        }
    }

    public final void resetSwipe() {
        SwipeController swipeController = this.gestureHandler;
        if (swipeController != null) {
            swipeController.resetSwipe();
        }
    }

    /**
     * Called from every constructor, so the controller exists before any touch event or delegate
     * call reaches the layout.
     */
    private void initHandler() {
        Context context = getContext();
        this.gestureHandler = new SwipeController(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        SwipeController swipeController = this.gestureHandler;
        // When the controller returns true, the gesture's remaining events stop going to child
        // views and come to onTouchEvent instead.
        return swipeController != null ? swipeController.onInterceptTouch(motionEvent) : super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        SwipeController swipeController = this.gestureHandler;
        return swipeController != null ? swipeController.onTouchEvent(motionEvent) : super.onTouchEvent(motionEvent);
    }

    /**
     * A null lookup result is stored but treated as a miss, so it is searched again on the next
     * call. Cached views are never evicted, so a child replaced later is still returned.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }
}
