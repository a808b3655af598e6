/*
 * Builds the first AR screen. It inflates a layout with a paged carousel of sample cases, a page
 * indicator, a scan button and a focus image, then sizes and wires the carousel. The adapter
 * supplies the pages and also receives item clicks, and the indicator follows the same pager and
 * adapter. Touches on the container and on the whole view are routed so that swipes reach the
 * pager. show and dismiss only toggle visibility.
 */
package com.baidu.graph.sdk.ui.view.ar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.ar.adapter.ARPrimaryCaseAdapter;
import com.baidu.graph.sdk.ui.view.ar.loopgallery.LoopCirclePageIndicator;
import com.baidu.graph.sdk.ui.view.ar.loopgallery.MultiViewPager;
import com.baidu.graph.sdk.utils.DensityUtils;

public class ARDetectorPrimaryView extends RelativeLayout {

    /**
     * The public view fields are set only by init and stay null when the view is built with a null
     * context.
     */
    public LoopPageIndicator mIndicator;
    public ARPrimaryCaseAdapter mAdapter;
    public Button mBtScan = null;
    public ViewGroup viewPagerContainer;
    public ViewPager mViewPager;

    private ImageView mFocusImageView = null;



    public ARDetectorPrimaryView(Context context) {
        super(context);
        this.init(context);
    }

    public ARDetectorPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }



    public ARDetectorPrimaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs on every event so that a scrolling ancestor does not take over swipes meant
        // for the carousel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void init(Context context) {
        if(context != null) {
            LayoutInflater.from(context).inflate(R.layout.ardetector_primary_view, this, true);

            viewPagerContainer = (ViewGroup) findViewById(R.id.pager_layout);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            // Keeps three pages built on each side of the current one, so neighbouring pages stay
            // drawn while swiping.
            mViewPager.setOffscreenPageLimit(4-1);
            mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
            // The pager is two thirds of the screen width minus both side margins, at 16:9. For a
            // 1080 px screen with 30 px margins, the width is (1080 - 60) * 2 / 3 = 680 and the
            // height is 680 * 9 / 16 = 382.
            int width = (DensityUtils.getDisplayWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.screen_margin)*2)*2/3;
            int height = width * 9/16;
            mViewPager.getLayoutParams().height = height;
            mViewPager.getLayoutParams().width = width;
            mAdapter = new ARPrimaryCaseAdapter(context);
            // The adapter is also set as the item click listener, so the pager in the layout must
            // be a MultiViewPager or the cast fails.
            mViewPager.setAdapter(mAdapter);
            ((MultiViewPager)mViewPager).setMItemClickListener(mAdapter);

            // Touches that land inside the container but outside the pager are forwarded to the
            // pager, so swipes there still move the pages.
            viewPagerContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 将容器上的触摸事件交给ViewPager处理
                    return mViewPager.dispatchTouchEvent(event);
                }
            });

            mIndicator = (LoopCirclePageIndicator) findViewById(R.id.indicator);
            // The indicator gets the adapter as well as the pager.
            mIndicator.setViewPager(mViewPager,mAdapter);
            mBtScan = (Button) findViewById(R.id.bt_startscan);
            mFocusImageView = (ImageView) findViewById(R.id.img_focus);
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
    }
}
