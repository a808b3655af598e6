/*
 * Provides a ListView whose height follows its content, limited by the parent's height spec and an
 * optional maxHeight. onMeasure first measures the whole content, then trims it.
 * getTotalListHeight computes the content height separately by measuring every adapter item.
 */
package com.baidu.translate.ocr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 限制最大高度的ListView
 */
public class MaxHeightListView extends ListView {
    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightListView(Context context) {
        super(context);
    }

    /**
     * 0 or less means no cap.
     */
    private int maxHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with a huge AT_MOST height so the list reports its full content height, then
        // caps it to the parent's height spec and to maxHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // For example, with AT_MOST 800, content height 1200 and maxHeight 500, this gives
        // min(1200, 800) = 800, which the cap then lowers to 500.
        int measuredHeight = resolveMeasuredHeight(heightMeasureSpec, this);
        //最大高度限制
        if (maxHeight > 0) {
            if (measuredHeight > maxHeight) {
                measuredHeight = maxHeight;
            }
        }
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    /**
     * 自己计算列表全部高
     * @return
     */
    public int getTotalListHeight() {
        int totalHeight = 0;
        ListAdapter adapter = getAdapter();
        int sum = adapter == null ? 0 : adapter.getCount();
        int count = 0;
        for (int index = 0; index < sum; index++) {
            View listItem = adapter.getView(index, null, this);
            // getWidth() is passed where a spec is expected; a plain pixel width has zero mode
            // bits, which means UNSPECIFIED, so each item is measured at exactly the list's
            // measured width.
            listItem.measure(
                    MeasureSpec.makeMeasureSpec(resolveMeasuredWidth(getWidth(), this), MeasureSpec
                            .EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        final int dividerHeight = getDividerHeight();
        // For example, 3 items of 100 px with a 2 px divider and 8 px top and bottom padding give
        // 300 + 2 × 2 + 16 = 320.
        return totalHeight + (dividerHeight * (sum > 0 ? sum - 1 : count)) + this.getPaddingTop() +
                this.getPaddingBottom();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Requests a layout so onMeasure applies the new cap on the next pass.
        requestLayout();
    }

    public int getMaxHeight(){
        return maxHeight;
    }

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

    private int resolveMeasuredWidth(int spec, View view) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        int childLength = 0;
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            childLength = view == null ? 0 : view.getMeasuredWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(childLength, specSize);
            } else {
                result = childLength;
            }
        }
        return result;
    }
}
