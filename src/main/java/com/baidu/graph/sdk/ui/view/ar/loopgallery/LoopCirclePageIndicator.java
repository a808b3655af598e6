/*
 * Acts as the ViewPager's page change listener. It keeps the selected pager position in
 * mCurrentPage and redraws, wrapping that position onto the adapter's real count so a long looping
 * pager shows one dot per real item. All three page callbacks are forwarded to an optional second
 * listener, after the indicator's own update.
 */
package com.baidu.graph.sdk.ui.view.ar.loopgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.graph.sdk.ui.view.ar.LoopPageIndicator;

/** One dot per real item of a looping pager; the current item's dot is filled white. */
public class LoopCirclePageIndicator extends View implements LoopPageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private LoopIndicatorInterface mLoopAdapter;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public LoopCirclePageIndicator(Context context) {
        this(context, null);
    }

    public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int realCount() {
        return mLoopAdapter == null ? 0 : mLoopAdapter.getRealCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = realCount();
        // With zero or one real item, no dots are drawn.
        if (count <= 1) {
            return;
        }
        // Dot size comes from the view height, and the row is centred across the width. E.g.
        // height 20, width 100 and 3 items give radius 5, gap 20 and start 30, so dots sit at 30,
        // 50 and 70 on y 10.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // E.g. pager position 101 over 4 real items fills dot 1.
            mPaint.setColor(i == mCurrentPage % count ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view, LoopIndicatorInterface loopImageAdapter) {
        setViewPager(view, loopImageAdapter, view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, LoopIndicatorInterface loopImageAdapter, int initialPosition) {
        // Detaching from the old pager first stops a replaced pager from still driving this
        // indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mLoopAdapter = loopImageAdapter;
        mViewPager.addOnPageChangeListener(this);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Set here directly as well, so the dot is right even when no pager is attached.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // A redraw is all that is needed, since the real count is read from the adapter on each
        // draw.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
