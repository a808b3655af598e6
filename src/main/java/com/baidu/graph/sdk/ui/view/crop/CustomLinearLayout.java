/*
 * Makes a LinearLayout act as a clickable area that calls OnCustomClickListener when a press
 * starts inside its bounds, stays inside and is released inside. A move outside cancels the
 * pending click.
 */
package com.baidu.graph.sdk.ui.view.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.graph.sdk.AppConfigKt;

/**
 * 自定义LinearLayout简单处理
 */

public class CustomLinearLayout extends LinearLayout {

    private static final String TAG = CustomLinearLayout.class.getSimpleName();

    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    /**
     * True while the current gesture began inside the bounds and has not left them.
     */
    private boolean handleDown = false;

    private OnCustomClickListener mCustomClickListener = null;

    public interface OnCustomClickListener {
        void onClick(View view);
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Compares event coordinates, which are local to this view, with the view's own bounds.
     * This holds wherever the layout sits in its parent.
     */
    public boolean isTouchIn(MotionEvent event) {
        return (event.getX() >= 0 && event.getX() <= getWidth() &&
                event.getY() >= 0 && event.getY() <= getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // A disabled layout returns false, so the event goes to the parent.
        if (isEnabled()) {
            if (DEBUG) {
                Log.d(TAG, "onTouchEvent action = left=" + getLeft() + ",right="
                        + getRight() + ",top=" + getTop() + ",bottom=" + getBottom());
                Log.d(TAG, "onTouchEvent action = " + event.getAction() + ",x="
                        + event.getX() + ",y=" + event.getY());
            }
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A down event outside the bounds is not consumed, so the rest of that gesture
                    // is not delivered to this view.
                    if (isTouchIn(event)) {
                        handleDown = true;
                        consumed = true;
                    } else {
                        handleDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The click fires only if the press began and ended inside; the up event is
                    // consumed either way.
                    if (handleDown && isTouchIn(event) && mCustomClickListener != null) {
                        mCustomClickListener.onClick(this);
                    }
                    consumed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动出去
                    if (!isTouchIn(event)) {
                        handleDown = false;
                    }
                    consumed = true;
                    break;
                default:
                    // Other actions, such as cancel or extra pointers, are consumed without
                    // changing the click state.
                    consumed = true;
                    break;
            }
        }

        return consumed;
    }

    public void setOnCustomClickListener(OnCustomClickListener mCustomClickListener) {
        this.mCustomClickListener = mCustomClickListener;
    }
}
