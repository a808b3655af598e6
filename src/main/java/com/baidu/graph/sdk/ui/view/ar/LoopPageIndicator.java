package com.baidu.graph.sdk.ui.view.ar;

import android.support.v4.view.ViewPager;

import com.baidu.graph.sdk.ui.view.ar.loopgallery.LoopIndicatorInterface;

/**
 * Page indicator bound to a looping ViewPager. The LoopIndicatorInterface argument supplies page
 * information to the indicator, since the pager's own page count may not match the number of real
 * items.
 */
public interface LoopPageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     * @param view
     */
    void setViewPager(ViewPager view, LoopIndicatorInterface loopImageAdapter);

    /**
     * Bind the indicator to a ViewPager.
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, LoopIndicatorInterface loopImageAdapter, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * <p>Notify the indicator that the fragment list has changed.</p>
     */
    void notifyDataSetChanged();

}
