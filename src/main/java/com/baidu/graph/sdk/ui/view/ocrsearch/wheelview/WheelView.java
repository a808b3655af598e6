/*
 * Subclasses the translation library's wheel so callers can use the SDK's listener types. Each add
 * method wraps an SDK listener in the library's listener and passes this view back. The view also
 * draws an optional centre-line drawable over the middle child, and rebuilds its item views when
 * attached with none.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch.wheelview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** The picture translation wheel under the graph SDK's names, with its background and centre line. */
public class WheelView extends com.baidu.translate.ocr.widget.wheelview.WheelView {
    private Drawable centerLine;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new com.baidu.translate.ocr.widget.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(com.baidu.translate.ocr.widget.wheelview.WheelView wheel, int oldValue, int newValue) {
                // Reports WheelView.this instead of the library's argument, so listeners receive
                // the SDK type.
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        addScrollingListener(new com.baidu.translate.ocr.widget.wheelview.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.baidu.translate.ocr.widget.wheelview.WheelView wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(com.baidu.translate.ocr.widget.wheelview.WheelView wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }

    public void setBackGroudnResource(int resId) {
        setBackgroundResource(resId);
    }

    public void setCernterLine(Drawable drawable) {
        // Redraws so a new line shows at once; null turns the line off.
        centerLine = drawable;
        invalidate();
    }

    /** Drops the item views; they are built again from the adapter when shown. */
    public void removeItems() {
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no children, as after removeItems, notifying the adapter makes the wheel build its
        // item views again.
        if (getChildCount() == 0 && getViewAdapter() != null) {
            getViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        // The line is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        if (centerLine != null && getChildCount() > 0) {
            // The middle child is picked by index. With 5 children it is index 2; with 4 it is
            // also index 2, just below centre. The bounds span the full width and that child's
            // height.
            int middle = getChildCount() / 2;
            centerLine.setBounds(0, getChildAt(middle).getTop(), getWidth(), getChildAt(middle).getBottom());
            centerLine.draw(canvas);
        }
    }
}
