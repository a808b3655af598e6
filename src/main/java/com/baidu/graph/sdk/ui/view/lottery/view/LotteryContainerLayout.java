/*
 * Lays out its children in a grid of mCount columns, seven by default, and measures each child as
 * a square. The side of that square is the width left after the column gaps, split evenly.
 * onMeasure sizes every child and sets the layout height. onLayout then places the children row by
 * row, with marginLeft between columns and margintop between rows. setChildClickEable expects
 * every child to be a CircleView.
 */
package com.baidu.graph.sdk.ui.view.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 描述：大乐透和双色球的手工选号的类
 */
public class LotteryContainerLayout extends ViewGroup {
    private final static int DEFAULT_NUMBER = 7; // 默认每行显示的个数
    private int mCount = DEFAULT_NUMBER;
    private int mScreenHeight;
    private final static int MARGIN_LEFT = 5;// dp
    private final static int MARGIN_TOP = 5;// dp
    private int marginLeft;
    private int margintop;

    public LotteryContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInt(context);
    }

    public LotteryContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInt(context);
    }

    public LotteryContainerLayout(Context context) {
        super(context);
        initInt(context);
    }

    private void initInt(Context context) {
        marginLeft = DensityUtils.dip2px(context, MARGIN_LEFT);
        margintop = DensityUtils.dip2px(context, MARGIN_TOP);
    }

    /**
     * 描述：每行显示的个数
     *
     * @param number
     */
    public void setEachLineNumber(int number) {
        // Zero and negative counts are ignored, which keeps the divisions by mCount defined. A new
        // count takes effect at the next measure pass.
        if (number > 0) {
            this.mCount = number;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 允许的宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Side of each cell. For example, a width of 350 with 7 columns and a 10 px gap gives (350
        // - 6 * 10) / 7 = 41.
        int cellWidth = (width - (mCount - 1) * marginLeft) / mCount;
        // The same EXACTLY spec is passed for both width and height, so every child is measured as
        // a square.
        int childHeight = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int[] rowHeights = new int[mCount];
        int maxHeigth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childHeight, childHeight);
            // One row's height is added at the start of each row, taken as width / mCount. For
            // example, 15 children in 7 columns start 3 rows, so a width of 350 gives 3 * 50 =
            // 150.
            if (i % mCount == 0) {
                maxHeigth += width / mCount;
            }
        }
        setMeasuredDimension(width, maxHeigth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int actualTop = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            int left = 0;
            // For column 0 both branches give a left of 0. Later columns step by the cell plus the
            // gap, so column 2 starts at 2 * (10 + 41) = 102.
            if (i == 0) {
                left = (i % mCount) * (childWidth);
            } else {
                left = (i % mCount) * (marginLeft + childWidth);
            }
            int right = left + childWidth;
            // actualTop moves down by one cell plus margintop at the start of each row after the
            // first.
            if (i > 0 && i % mCount == 0) {
                actualTop += margintop + childHeight;
            }
            int bottom = childHeight + actualTop;

            childView.layout(left, actualTop, right, bottom);
        }
    }

    /**
     * 描述：不可点击时禁用未选中的子项
     *
     * @param clickable
     */
    public void setChildClickEable(boolean clickable) {
        // Each child is cast to CircleView, so a child of any other type throws
        // ClassCastException. With false, only unselected balls are disabled, so selected ones can
        // still be clicked to deselect them. With true, every ball is enabled.
        for (int i = 0; i < getChildCount(); i++) {
            CircleView mCircleView = (CircleView) getChildAt(i);
            if (!clickable && mCircleView.getCurrentState() == CircleView.STATE.ON_PRIVIOUS) {
                mCircleView.setEnabled(false);
            } else {
                mCircleView.setEnabled(true);
            }
        }
    }
}
