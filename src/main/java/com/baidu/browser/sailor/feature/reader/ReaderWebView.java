/*
 * A web view that tracks reader paging through a ReaderShowState and two stored heights, and asks
 * its ReaderShowManager to load and then append the next page as the user scrolls.
 * onScrollChanged, active only after setScrollDetected(false), compares the visible bottom with
 * the body height scaled by getScale. Nearing the end from READER_NONE triggers loadNextPage, and
 * reaching the bottom in READER_NEXT_LOAD_OK triggers appendNextPage. onSizeChanged refreshes the
 * body height one second later through ContentHeightUpdater, and resetReaderState zeroes the
 * heights and the state so paging can start again.
 */
package com.baidu.browser.sailor.feature.reader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.webkit.sdk.WebSettings;

/** 
 * WebView used to show reader pages.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ReaderWebView extends BdWebView {

    /** Reader loading states */
    public static enum ReaderShowState {
        READER_NONE, // Initial state
        READER_SCROLL_CAN_LOAD_NEXT, // Scrolled near the end, the next page can be loaded
        READER_SCROLL_TO_BOTTOM, // Scrolled to the bottom of the page
        READER_HAS_CALL_LOAD_NEXT, // LOAD NEXT PAGE has been called
        READER_HAS_CALL_APPEND_NEXT, // APPEND NEXT has been called
        READER_NEXT_LOAD_OK, // Next page load completed
        READER_HAS_APPEND_FINISHED, // Next page has been appended
        READER_HAS_LAST_PAGE, // This is the last page
        READER_HAS_LOAD_ERROR, // Loading or appending the next page failed
        READER_HAS_LOAD_STOPED // Loading was stopped
    }

    /**
     * Drives onScrollChanged: a load is requested only from READER_NONE, and an append only from
     * READER_NEXT_LOAD_OK.
     */
    private ReaderShowState readerShowState = ReaderShowState.READER_NONE;
    private ReaderShowManager readerShowManager = null;

    /**
     * Unscaled content height; every check multiplies it by getScale before comparing it with
     * scroll positions. It is zero until set.
     */
    private int bodyContentHeight = 0;
    /**
     * Height of one page; the checks cap it at three view heights before scaling.
     */
    private int pageHeight = 0;
    /**
     * While this is true, onScrollChanged returns at once; it starts out true.
     */
    private boolean scrollDetected = true;

    public ReaderWebView(Context context, ReaderShowManager aManager) {
        super(context);
        WebSettings settings = getSettings();
        initSettings(settings);
        readerShowManager = aManager;
    }

    @SuppressLint("NewApi")
    private void initSettings(WebSettings aSettings) {
    }

    /**
     * Leaves scrollDetected and the manager as they are. With the body height at zero,
     * isReaderPageScrollable then reports false at the top.
     */
    public void resetReaderState() {
        setBodyContentHeight(0);
        pageHeight = 0;

        readerShowState = ReaderShowState.READER_NONE;
    }

    /**
     * Applies the sailor user agent.
     */
    public void applyUserAgent() {
        WebSettings settings = getSettings();
        String userAgetString = BdSailor.getInstance().getSailorSettings().getUserAgent();
        settings.setUserAgentString(userAgetString);
    }

    /**
     * Turns off image loading.
     */
    public void disableImages() {
        WebSettings settings = getSettings();
        settings.setImagesEnabled(false);
        settings.setLoadsImagesAutomatically(false);
    }

    /**
     * @return whether the view is scrolled to the end of the content
     */
    public boolean isAtContentBottom() {

        // Uses the live content height rather than the stored body height; for example, scale 1.5
        // and content 1000 give 1500, so scrollY 800 with a view height of 700 counts as the
        // bottom.
        int contentHeight = getContentHeight();
        float curScale = getScale();

        // ScrollState predicate
        int scrollHeight = (int) (curScale * contentHeight);
        int webViewTop = getWebView().getScrollY();
        int webViewBottom = webViewTop + getHeight();

        return webViewBottom >= scrollHeight;
    }

    /**
     * Any positive scroll offset counts as scrollable. At the top, the page is scrollable only if
     * the scaled body height exceeds the view height, so a body height of zero gives false.
     */
    public boolean isReaderPageScrollable() {

        int curScrollY = getWebView().getScrollY();
        if (curScrollY > 0) {

        } else {
            int bodyContentHeight = getBodyContentHeight();
            int cotentHeight = (int) (getScale() * bodyContentHeight);
            int height = getHeight();
            if (curScrollY == 0 && height >= cotentHeight) {

                ReaderShowManager.log("isReaderPageCanScroll page can't  scroll");
                return false;
            }
        }
        return true;
    }

    /**
     * @return whether the view is scrolled close enough to the bottom of the body
     */
    public boolean isScrolledToBottom() {

        // The margin is the smaller of half the view height and the capped, scaled page height,
        // which is the same margin onScrollChanged uses to append. For example, with view 800,
        // page 3000, scale 1 and body 10000, the cap gives 2400 and the margin 400, so this is
        // true once scrollY reaches 8800.
        float curScale = getScale();
        int contentHeight = (int) (getBodyContentHeight() * curScale);
        int curScrollY = getWebView().getScrollY();  // 卷去的高度
        int height = getHeight();
        int pageHeight = getPageHeight();

        int scaledPageHeight = (int) (((pageHeight > (3 * height)) ? (3 * height) : pageHeight) * curScale);

        int pictureRequest = (int) (height * 0.5);
        scaledPageHeight = (pictureRequest <= scaledPageHeight) ? pictureRequest : scaledPageHeight;

        ReaderShowManager.log("isScrolledToBottom left:" + (height + curScrollY) + " right:"
                + (contentHeight - scaledPageHeight));

        /* check point */
        if (curScrollY + height >= contentHeight - scaledPageHeight) {

            ReaderShowManager.log("isScrolledToBottom true");

            return true;
        }

        ReaderShowManager.log("isScrolledToBottom false");

        return false;
    }

    /**
     * READER_SCROLL_TO_BOTTOM skips the geometry check, so the answer stays true until the state
     * moves on.
     */
    public boolean isReachedBottom() {

        if (readerShowState == ReaderShowState.READER_SCROLL_TO_BOTTOM) {
            return true;
        }

        return isScrolledToBottom();
    }

    public int getBodyContentHeight() {
        return bodyContentHeight;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public ReaderShowState getReaderShowWebViewState() {
        return readerShowState;
    }

    public boolean getScrollDetected() {
        return scrollDetected;
    }

    @Override
    public void onScrollChanged(int newX, int newY, int oldX, int oldY) {

        /* Only handled when scroll detection is off and Y has changed */
        if (getScrollDetected() || newY == oldY) {
            return;
        }

        float curScale = getScale();
        int contentHeight = (int) (getBodyContentHeight() * curScale);
        int curScrollY = getWebView().getScrollY();  // 卷去的高度	
        int height = getHeight();
        int pageHeight = getPageHeight();

        // With view 800, page 3000 and scale 1, this gives min(3000, 2400) = 2400.
        int scaledPageHeight = (int) (((pageHeight > (3 * height)) ? (3 * height) : pageHeight) * curScale);

        ReaderShowManager.log("getContentHeight:" + getContentHeight() + " getBodyContentHeight():" + getBodyContentHeight());
        ReaderShowManager.log("scaledPageHeight:" + scaledPageHeight + " scaledContentHeight:" + contentHeight
                + "　curScrollY：" + curScrollY + " height:" + height);

        /* Content is shorter than a page */
        if (contentHeight < scaledPageHeight) {
            ReaderShowManager.log("contentHeight < pageHeight return ");
            return;
        }

        ReaderShowManager.log("onscrollChanged mState :" + readerShowState + " scaledPageHeight:" + scaledPageHeight
                + " scaledContentHeight:" + contentHeight);

        /* Near the end: start loading the next page */
        if (readerShowState == ReaderShowState.READER_NONE) {
            // With body 10000 this fires once scrollY reaches 6800. The state change stops it from
            // firing again until the state returns to READER_NONE.
            if (curScrollY + height >= contentHeight - scaledPageHeight) {

                ReaderShowManager.log("scroll to load next page.");
                setReaderShowWebViewState(ReaderShowState.READER_SCROLL_CAN_LOAD_NEXT);

                if (readerShowManager != null) {
                    readerShowManager.loadNextPage();
                }
            }
        }

        /* At the bottom: append the loaded next page */
        if (readerShowState != ReaderShowState.READER_SCROLL_TO_BOTTOM) {

            // The tighter margin is min(400, 2400) = 400 in the example, so appending waits until
            // scrollY reaches 8800.
            int mediaRequest = (int) (height * 0.5);
            mediaRequest = (mediaRequest <= scaledPageHeight) ? mediaRequest : scaledPageHeight;

            if (curScrollY + height >= contentHeight - mediaRequest) {

                ReaderShowManager.log("scroll to bottom append next.");

                if (readerShowState == ReaderShowState.READER_NEXT_LOAD_OK) {
                    if (readerShowManager != null) {
                        readerShowManager.appendNextPage();
                    }
                }

                // A READER_HAS_CALL_APPEND_NEXT state is kept. Any other state becomes
                // READER_SCROLL_TO_BOTTOM, which skips this block until the state changes.
                if (readerShowState != ReaderShowState.READER_HAS_CALL_APPEND_NEXT) {
                    setReaderShowWebViewState(ReaderShowState.READER_SCROLL_TO_BOTTOM);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ReaderShowManager.log("onSizeChanged h:" + h + " oldh:" + oldh);

        // The first layout, with an old height of 0, is skipped. Later size changes store
        // getContentHeight into the body height after 1000 ms.
        if (oldh == 0) {
            return;
        }

        // Refresh the body height once the new size has settled
        postDelayed(new ContentHeightUpdater(this), 1000);
    }

    public void setBodyContentHeight(int aHeight) {
        bodyContentHeight = aHeight;
    }

    public void setPageHeight(int aHeight) {
        pageHeight = aHeight;
    }

    public void setReaderShowManager(ReaderShowManager aReaderShowManager) {
        readerShowManager = aReaderShowManager;
    }

    public void setReaderShowWebViewState(ReaderShowState aReaderShowState) {
        ReaderShowManager.log("setReaderShowWebViewState: aState:" + aReaderShowState);
        readerShowState = aReaderShowState;
    }

    public void setScrollDetected(boolean aScrollDetected) {
        scrollDetected = aScrollDetected;
    }

}
