/*
 * Only the first child is measured, placed and turned; any further children are ignored. The angle
 * lives in the child's own LayoutParams. onRotationChanged rewrites it and asks for a new layout,
 * and onLayout applies it with setRotation. needAnimation returns false, so the orientation
 * listener turns this layout without an animation.
 */
package com.baidu.graph.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Shows its first child turned by the child's LayoutParams.angle; its own size follows the turned child. */
public class RotateLayout extends ViewGroup implements RotateObserver {

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int angle() {
        View child = child();
        return child != null && child.getLayoutParams() instanceof LayoutParams
                ? ((LayoutParams) child.getLayoutParams()).angle : 0;
    }

    private boolean sideways() {
        // True for 90, -90 or 270, the angles at which the child's width and height trade places
        // on screen.
        return Math.abs(angle()) % 180 == 90;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = child();
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Sideways, the child is measured with the specs swapped, so it fits the space it will
        // fill once turned. E.g. a 200x100 child at 90 degrees makes this layout 100 wide and 200
        // tall, plus padding.
        if (sideways()) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = child();
        if (child == null) {
            return;
        }
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // The child keeps its unturned size and is centred in the whole box, padding included, and
        // turning it about its own centre then fills the box. E.g. 200x100 inside 100x200 is
        // placed at -50,50; turned 90 degrees about 50,100, it covers 0 to 100 across and 0 to 200
        // down.
        int left = (r - l - w) / 2;
        int top = (b - t - h) / 2;
        child.layout(left, top, left + w, top + h);
        child.setRotation(angle());
    }

    @Override
    public void onRotationChanged(int rotation) {
        View child = child();
        if (child != null && child.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) child.getLayoutParams()).angle = rotation;
            requestLayout();
        }
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry this LayoutParams, or their angle could not be set. Params from XML
        // or of another type are converted by the generate methods, with angle starting at 0.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int angle;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
