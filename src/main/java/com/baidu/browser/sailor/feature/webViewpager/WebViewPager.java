/*
 * A ViewPager that shows pages through a cover-style transformer and shifts touch moves so that
 * paging reacts sooner. The constructor stores the controller and web view, installs
 * CoverPageTransformer, reads the scaled paging touch slop and tracks dragging through a
 * page-change listener. onTouchEvent records the down X, offsets later events by the slop in the
 * drag direction, and on up or cancel without a drag asks the controller to reset. release hands
 * off to the controller's release and drops both references, after which getController and
 * getWebView return null.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.browser.sailor.BdSailorWebView;

public class WebViewPager extends ViewPager {

    private WebViewPagerController controller;
    /**
     * X of the last ACTION_DOWN, the origin that decides drag direction.
     */
    private int downX;
    private BdSailorWebView webView;
    /**
     * Scaled paging touch slop for this context, added to or subtracted from the event X.
     */
    private int touchSlop;
    /** Whether the user is dragging the pages (support ViewPager keeps its own flag private). */
    private boolean dragging;

    public WebViewPager(Context context, WebViewPagerController controller, BdSailorWebView webView) {
        super(context);
        this.controller = controller;
        this.webView = webView;
        setPageTransformer(false, new CoverPageTransformer());
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        setBackgroundColor(0xffffffff);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the dragging state sets the flag; idle and settling clear it.
                dragging = state == SCROLL_STATE_DRAGGING;
            }
        });
    }

    public void release() {
        // Runs before the fields are cleared, since it reaches the controller through
        // getController.
        getController().release();
        webView = null;
        controller = null;
    }

    /** Back to the first position with no drag going on, as a new pager. */
    public void reset() {
        dragging = false;
        scrollTo(0, 0);
    }

    public WebViewPagerController getController() {
        return controller;
    }

    public BdSailorWebView getWebView() {
        return webView;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        int dx = (int) (x - downX);
        // A copy is dispatched so that the caller's event keeps its coordinates.
        MotionEvent tempEvent = MotionEvent.obtain(ev);
        switch (action) {
            default:
                // shift every non-down event by the touch slop in the drag direction
                if (dx > 0) {
                    tempEvent.setLocation(x + touchSlop, y);
                } else {
                    tempEvent.setLocation(x - touchSlop, y);

                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
        }
        // An up or cancel with no drag in progress, such as a tap, resets the controller; the flag
        // is read before super handles the event.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !dragging) {
            if (controller != null) {
                controller.resetController();
            }
        }
        return super.onTouchEvent(tempEvent);
    }

    public class CoverPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            try {
                int pageWidth = page.getWidth();
                if (position < -1) { // [-Infinity,-1)
                    // Pages fully off-screen to the left are hidden.
                    page.setAlpha(0);
                } else if (position <= 0) { // [-1,0]
                    // The cover plane gets -position, from 0 at the center to 1 when fully off to
                    // the left.
                    if (page instanceof PageView) {
                        ((PageView) page).setCoverPlaneAlpha(-position);
                    }
                    page.setAlpha(1f);
                    // The left page moves right by two thirds of its width times its offset, so it
                    // trails the incoming page; e.g. width 900 at -0.5 gives 900/3*2*0.5 = 300.
                    page.setTranslationX(pageWidth / 3 * 2 * -position);

                    if (Build.VERSION.SDK_INT >= 21) {
                        page.setTranslationZ(0);
                    }
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                } else if (position <= 1) { // (0,1]
                    page.setAlpha(1f);
                    // With no counter-translation, the right page slides in at normal pager speed
                    // over the left one.
                    page.setTranslationX(0);
                    if (Build.VERSION.SDK_INT >= 21) {
                        // A higher Z draws the incoming right-hand page above the page on its
                        // left.
                        page.setTranslationZ(35);
                    }
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                } else {
                    page.setAlpha(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
