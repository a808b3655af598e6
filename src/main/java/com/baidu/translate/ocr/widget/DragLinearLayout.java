/*
 * Takes over vertical drags from a child list or scroll view once that child cannot scroll further
 * in the drag direction, so this layout's own touch handling receives them. Inflation finds the
 * scrollable child, onInterceptTouchEvent records the touch-down point, and on each move
 * shouldIntercept compares the total offset with the child's scroll position. onMeasure can also
 * cap the layout's height at maxHeight.
 */
package com.baidu.translate.ocr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

//列表或滚动控件已到顶部或底部时在此拦截手势，交给本布局处理
public class DragLinearLayout extends LinearLayout {

    /**
     * When there are several matching direct children, the last one found is kept.
     */
    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    /**
     * Raw screen coordinates, so drag offsets are not affected if this layout moves.
     */
    private int downY, downX;
    private int maxHeight;

    public DragLinearLayout(Context context) {
        super(context);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findScrollableChildren();
    }

    /**
     * Only direct children are checked; if neither kind is found, inflation fails with the
     * exception below.
     */
    private void findScrollableChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                adapterView = (AdapterView<?>) child;
            }
            if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getRawY();
        final int x = (int) ev.getRawX();
        // Offsets are measured from the touch-down point, not from the previous move; once this
        // returns true, the rest of the gesture goes to this layout's onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final int moveY = y - downY;
                final int moveX = x - downX;
                if (shouldIntercept(moveX, moveY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean shouldIntercept(int moveX, int moveY) {
        // Ignores drags shorter than 5 px vertically and drags that are mostly horizontal; for
        // example, moveX 10 with moveY 8 is not intercepted.
        if (Math.abs(moveY) < 5 || Math.abs(moveX) > Math.abs(moveY)) {
            return false;
        }
        if (adapterView != null && adapterView.getVisibility() == VISIBLE) {
            // A positive moveY means the finger is moving down, so interception needs the list to
            // be at its top.
            if (moveY > 0) {
                View child = adapterView.getChildAt(0);
                if (child == null) {
                    // 列表没有子View，直接拦截
                    return true;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    // 如果首个元素的上边缘，距离父布局值为0，就说明ListView滚动到了最顶部
                    return true;
                }
                int top = child.getTop();
                int padding = adapterView.getPaddingTop();
                // Allows 3 px of slack against the top padding; for example, padding 8 with a
                // first-item top of 10 gives |2| ≤ 3, so the drag is intercepted.
                if ((adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 3)
                ) {//如果首个元素的上边缘，距离父布局value的距离小于3，也说明ListView滚动到了最顶部
                    return true;
                }
            } else if (moveY < 0) {

                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    return false;
                }
                // 最后一个子view的Bottom不大于列表的高度且最后一项可见，说明列表已滚动到底部
                if (lastChild.getBottom() <= adapterView.getHeight()
                        && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    return true;
                }
            }
        }
        // Checked even when a list was found but did not match.
        if (scrollView != null && scrollView.getVisibility() == VISIBLE) {
            View child = scrollView.getChildAt(0);
            if (moveY > 0 && scrollView.getScrollY() == 0) {
                return true;
            } else if (moveY < 0 && (child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY())) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //最大高度限制
        if (maxHeight > 0) {
            int measuredHeight = resolveMeasuredHeight(heightMeasureSpec, this);
            if (measuredHeight > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        }
    }

    /**
     * EXACTLY returns the spec size; AT_MOST returns the smaller of the view's measured height and
     * the spec size, for example min(900, 700) = 700; UNSPECIFIED returns the measured height.
     */
    private int resolveMeasuredHeight(int spec, View view) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        int childLength = 0;
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            childLength = view == null ? 0 : view.getMeasuredHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(childLength, specSize);
            } else {
                result = childLength;
            }
        }
        return result;
    }
}
