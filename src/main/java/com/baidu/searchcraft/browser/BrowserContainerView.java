/*
 * Hosts a browser web view inside a top search bar and turns touch gestures into navigation.
 * Horizontal swipes go through a SwipeController. Its listener callbacks here build snapshot image
 * views of the previous or next history entry, call goBack or goForward when the page changes, and
 * remove the snapshot afterwards; a navigating flag refuses new swipes meanwhile. A vertical
 * pull-down goes through a PullDownController and is allowed only while canScroll, set from the
 * web view's scroll callback, is true. JavaScript bridge calls arriving through InvokerCallback
 * are passed, with the web view, to an optional delegate.
 */
package com.baidu.searchcraft.browser;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.sailor.BdSailorWebBackForwardList;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.browser.javascriptapi.InvokerCallback;
import com.baidu.searchcraft.library.utils.common.KeyboardHeightWatcher;
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils;
import com.baidu.searchcraft.model.history.HistoryItemModel;
import com.baidu.searchcraft.model.history.HistoryItemStore;
import com.baidu.searchcraft.swipe.PullDownController;
import com.baidu.searchcraft.swipe.SwipeController;
import com.baidu.searchcraft.swipe.SwipeController.SwipeDirection;
import com.baidu.searchcraft.swipe.SwipeListener;
import com.baidu.searchcraft.swipe.Swipeable;
import com.baidu.searchcraft.widgets.view.TopSearchBarView;

import org.json.JSONObject;

public final class BrowserContainerView extends FrameLayout implements SwipeListener, InvokerCallback {
    /**
     * Milliseconds that a completed swipe keeps its snapshot on screen and keeps navigating set,
     * before a posted task clears both.
     */
    private final long SWIPE_GESTURE_DELAY_TIME = 800;
    private BrowserContainerViewDelegate browserContainerViewDelegate;
    private Function0<Unit> beginGestureDrag;
    /**
     * Gate for the pull-down gesture, read through canSwipe. It starts true, is recomputed on
     * every web view scroll, and is cleared when a pull-down reports opened.
     */
    private boolean canScroll;
    private Function0<Boolean> endGestureDrag;
    /**
     * True from onSwipeStart until the swipe ends without a page change or, after a change, until
     * the delayed cleanup runs. While set, canStartSwipe, canSwipeTo and the
     * goBack/goForwardIfPossible helpers refuse.
     */
    private boolean navigating;
    /**
     * Last vertical scroll offset seen by the scroll callback, compared with the next one to tell
     * whether the page is moving toward the top.
     */
    private int preWebViewScrollPositionY;
    private PullDownController pullDownHandler;
    private final SwipeController swipeHandler;
    private final TopSearchBarView topBar;
    /**
     * Receives pull-down offsets in place of the top bar while the current page is a search URL.
     */
    private Function1<? super Float, Unit> topDistanceListener;
    private SSBrowserWebview webView;

    public final long getSWIPE_GESTURE_DELAY_TIME() {
        return this.SWIPE_GESTURE_DELAY_TIME;
    }

    public final SSBrowserWebview getWebView() {
        return this.webView;
    }

    public final void setWebView(SSBrowserWebview webView) {
        this.webView = webView;
    }

    public final BrowserContainerViewDelegate getBrowserContainerViewDelegate() {
        return this.browserContainerViewDelegate;
    }

    public final void setBrowserContainerViewDelegate(BrowserContainerViewDelegate browserContainerViewDelegate) {
        this.browserContainerViewDelegate = browserContainerViewDelegate;
    }

    public final Function1<Float, Unit> getTopDistanceListener() {
        return (Function1<Float, Unit>) this.topDistanceListener;
    }

    public final void setTopDistanceListener(Function1<? super Float, Unit> topDistanceListener) {
        this.topDistanceListener = topDistanceListener;
    }

    public final Function0<Unit> getBeginGestureDrag() {
        return this.beginGestureDrag;
    }

    public final void setBeginGestureDrag(Function0<Unit> beginGestureDrag) {
        this.beginGestureDrag = beginGestureDrag;
    }

    public final Function0<Boolean> getEndGestureDrag() {
        return this.endGestureDrag;
    }

    public final void setEndGestureDrag(Function0<Boolean> endGestureDrag) {
        this.endGestureDrag = endGestureDrag;
    }

    public final int getPreWebViewScrollPositionY() {
        return this.preWebViewScrollPositionY;
    }

    public final void setPreWebViewScrollPositionY(int preWebViewScrollPositionY) {
        this.preWebViewScrollPositionY = preWebViewScrollPositionY;
    }

    /**
     * Builds the tree frame, then top bar, then web view. The pull-down controller is given the
     * top bar, and swipe snapshots are later added as siblings of the top bar in this frame.
     */
    public BrowserContainerView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.canScroll = true;
        setBackgroundColor(Color.WHITE);
        Context context2 = getContext();
        TopSearchBarView topSearchBarView = new TopSearchBarView(context2);
        topSearchBarView.setY(-((float) getHeight()));
        this.topBar = topSearchBarView;
        addView((View) this.topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        SSBrowserWebview.Companion companion = SSBrowserWebview.Companion;
        Context context3 = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context3, "context");
        this.webView = new SSBrowserWebview(context3);
        SSBrowserWebview currentWebView = this.webView;
        if (currentWebView != null) {
            // Adapts the web view's four-argument scroll callback, whose arguments arrive boxed as
            // scrollX, scrollY, clampedX and clampedY, to onScroll.
            final class ScrollCallback extends Lambda implements Function4 {
                ScrollCallback() {
                    super(4);
                }

                @Override
                public Object invoke(Object scrollX, Object scrollY, Object clampedX, Object clampedY) {
                    onScroll(((Number) scrollX).intValue(), ((Number) scrollY).intValue(),
                            ((Boolean) clampedX).booleanValue(), ((Boolean) clampedY).booleanValue());
                    return Unit.INSTANCE;
                }

                /**
                 * Allows a pull-down only when the vertical scroll is clamped; when the page is
                 * not at the top, it must also be moving toward the top. Example: previous Y 120,
                 * new Y 80 and clamped gives true; new Y 150 gives false; Y 0 and clamped gives
                 * true. The new Y is stored afterwards for the next comparison.
                 */
                public final void onScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                    if (scrollY > 0) {
                        BrowserContainerView.this.canScroll =
                                clampedY && scrollY < BrowserContainerView.this.getPreWebViewScrollPositionY();
                    } else {
                        BrowserContainerView.this.canScroll = clampedY;
                    }
                    BrowserContainerView.this.setPreWebViewScrollPositionY(scrollY);
                }
            }
            currentWebView.setScrollCallback(new ScrollCallback());
        }
        currentWebView = this.webView;
        if (currentWebView != null) {
            // This view answers the web view's JavaScript bridge calls, listed below.
            currentWebView.setInvokerCallback(this);
        }
        Context context4 = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context4, "this.context");
        ViewGroup contentView = this;
        SwipeController swipeController = new SwipeController(context4, contentView);
        swipeController.setListener(this);
        // Both horizontal directions are enabled here; canSwipeTo still refuses either one when
        // the history has no entry that way.
        swipeController.enableDirection(SwipeDirection.LEFT_TO_RIGHT);
        swipeController.enableDirection(SwipeDirection.RIGHT_TO_LEFT);
        this.swipeHandler = swipeController;
        contentView = this.topBar;
        // The web view is a child of the top bar rather than of this frame, filling it in both
        // dimensions.
        contentView.addView(this.webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        PullDownController pullDownController = new PullDownController(contentView);
        // Ties the pull-down controller to this view's scroll gate, gesture callbacks and top bar.
        pullDownController.setListener(new Swipeable() {
            @Override
            public View getView() {
                return BrowserContainerView.this.getWebView();
            }

            @Override
            public boolean onSwipe(float distance) {
                // Only a positive distance counts as a pull-down; zero or a negative distance
                // returns false.
                return distance > 0;
            }

            @Override
            public boolean isOpened() {
                // Clears canScroll so no new pull-down starts until the web view scrolls again.
                // Then endGestureDrag decides the result, which is true when no callback is set or
                // it returns null.
                BrowserContainerView.this.canScroll = false;
                Function0<Boolean> endGestureDrag = BrowserContainerView.this.getEndGestureDrag();
                Boolean handled = endGestureDrag != null ? endGestureDrag.invoke() : null;
                return handled != null ? handled.booleanValue() : true;
            }

            @Override
            public boolean isClosed() {
                return false;
            }

            @Override
            public void setOffset(float offset) {
                SSBrowserWebview currentWebView = BrowserContainerView.this.getWebView();
                // On a search URL the offset goes to topDistanceListener and is dropped when none
                // is set; on any other page the top bar takes it through setTopDistance.
                if (UrlUtils.INSTANCE.isSearchUrl(currentWebView != null ? currentWebView.getUrl() : null)) {
                    Function1<Float, Unit> topDistanceListener = BrowserContainerView.this.getTopDistanceListener();
                    if (topDistanceListener != null) {
                        topDistanceListener.invoke(offset);
                    }
                } else {
                    BrowserContainerView.this.topBar.setTopDistance(offset);
                }
            }

            @Override
            public void reset() {
                // Notifies beginGestureDrag first, then refreshes the top bar's title and URL from
                // the web view. A missing web view or URL becomes an empty URL string, while the
                // title may be set to null.
                Function0<Unit> beginGestureDrag = BrowserContainerView.this.getBeginGestureDrag();
                if (beginGestureDrag != null) {
                    beginGestureDrag.invoke();
                }
                TextView title = BrowserContainerView.this.topBar.getTitle();
                SSBrowserWebview titleWebView = BrowserContainerView.this.getWebView();
                title.setText(titleWebView != null ? titleWebView.getTitle() : null);
                TopSearchBarView topBarView = BrowserContainerView.this.topBar;
                SSBrowserWebview urlWebView = BrowserContainerView.this.getWebView();
                String url;
                if (urlWebView == null || (url = urlWebView.getUrl()) == null) {
                    url = "";
                }
                topBarView.setUrl(url);
            }

            @Override
            public boolean canSwipe() {
                // Reads the flag maintained by ScrollCallback and isOpened.
                return BrowserContainerView.this.canScroll;
            }
        });
        this.pullDownHandler = pullDownController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The swipe controller is asked first. When it claims the event, the pull-down controller
        // is not consulted, so a horizontal swipe takes precedence; a null pull-down controller is
        // skipped.
        if (this.swipeHandler.onInterceptTouch(ev)
                || (this.pullDownHandler != null && this.pullDownHandler.onInterceptTouchEvent(ev))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same order as interception; if neither controller consumes the event, FrameLayout's own
        // handling applies.
        if (this.swipeHandler.onTouchEvent(event)
                || (this.pullDownHandler != null && this.pullDownHandler.onTouchEvent(event))) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean canStartSwipe() {
        MainActivity mainActivity = SearchCraftApplication.Companion.getMainActivity();
        // No swipe starts while the soft keyboard is showing, meaning a height above zero measured
        // on the activity's content view, or while an earlier swipe is still navigating.
        if (KeyboardHeightWatcher.getKeyboardHeight(mainActivity != null ? (View) mainActivity.findViewById(android.R.id.content) : null) > 0 || this.navigating) {
            return false;
        }
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        // Without a delegate, swiping is allowed; with one, isSwipeAllowed decides.
        if (browserContainerViewDelegate == null || browserContainerViewDelegate.isSwipeAllowed()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canSwipeTo(SwipeDirection swipeDirection) {
        Intrinsics.checkParameterIsNotNull(swipeDirection, "type");
        MainActivity mainActivity = SearchCraftApplication.Companion.getMainActivity();
        if (KeyboardHeightWatcher.getKeyboardHeight(mainActivity != null ? (View) mainActivity.findViewById(android.R.id.content) : null) > 0 || this.navigating) {
            return false;
        }
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null && !browserContainerViewDelegate.isSwipeAllowed()) {
            return false;
        }
        // A left-to-right swipe needs a back entry and a right-to-left swipe a forward entry. A
        // missing web view, or any other direction, gives false.
        boolean z = true;
        if (Intrinsics.areEqual(swipeDirection, SwipeDirection.LEFT_TO_RIGHT)) {
            SSBrowserWebview currentWebView = this.webView;
            if (currentWebView == null || !currentWebView.canGoBack()) {
                z = false;
            }
            return z;
        } else if (!Intrinsics.areEqual(swipeDirection, SwipeDirection.RIGHT_TO_LEFT)) {
            return false;
        } else {
            SSBrowserWebview currentWebView = this.webView;
            if (currentWebView == null || !currentWebView.canGoForward()) {
                z = false;
            }
            return z;
        }
    }

    /**
     * For a back swipe, creates a white image view showing the stored bitmap of the previous
     * history entry, if one is found. It is inserted at child index 0, and finishSwipe later
     * removes it. For other directions the top bar itself serves as the back view.
     */
    @Override
    public View getBackView(SwipeDirection swipeDirection) {
        Bitmap bitmap = null;
        Intrinsics.checkParameterIsNotNull(swipeDirection, "type");
        Pair<BdWebHistoryItem, Integer> backEntry;
        if (Intrinsics.areEqual(swipeDirection, SwipeDirection.LEFT_TO_RIGHT)) {
            SSBrowserWebview currentWebView = this.webView;
            if (currentWebView != null) {
                backEntry = currentWebView.backItem();
            } else {
                backEntry = null;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(Color.WHITE);
            if (backEntry != null) {
                BdWebHistoryItem historyItem = backEntry.getFirst();
                if (historyItem != null) {
                    HistoryItemModel fromHistoryItem = HistoryItemStore.fromHistoryItem(historyItem);
                    if (fromHistoryItem != null) {
                        bitmap = fromHistoryItem.getBitmap();
                    }
                }
            }
            // Without a bitmap, the plain white view is still used as the snapshot.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
            }
            // Index 0 places the snapshot behind the top bar.
            addView(imageView, 0);
            return imageView;
        } else {
            return this.topBar;
        }
    }

    /**
     * Mirror of getBackView for forward swipes, reading the next history entry. For other
     * directions the top bar serves as the front view.
     */
    @Override
    public View getFrontView(SwipeDirection swipeDirection) {
        Bitmap bitmap = null;
        Intrinsics.checkParameterIsNotNull(swipeDirection, "type");
        Pair<BdWebHistoryItem, Integer> forwardEntry;
        if (Intrinsics.areEqual(swipeDirection, SwipeDirection.RIGHT_TO_LEFT)) {
            SSBrowserWebview currentWebView = this.webView;
            if (currentWebView != null) {
                forwardEntry = currentWebView.forwardItem();
            } else {
                forwardEntry = null;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(Color.WHITE);
            if (forwardEntry != null) {
                BdWebHistoryItem historyItem = forwardEntry.getFirst();
                if (historyItem != null) {
                    HistoryItemModel fromHistoryItem = HistoryItemStore.fromHistoryItem(historyItem);
                    if (fromHistoryItem != null) {
                        bitmap = fromHistoryItem.getBitmap();
                    }
                }
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
            }
            // Appended last, so it is drawn above the top bar, unlike the back snapshot.
            addView(imageView);
            return imageView;
        } else {
            return this.topBar;
        }
    }

    /**
     * Sets navigating, which refuses further swipes, then asks the web view for a history snapshot
     * tied to its current back-forward item. If there is no web view, list or item, null is passed
     * as the item.
     */
    @Override
    public void onSwipeStart(SwipeDirection swipeDirection) {
        Intrinsics.checkParameterIsNotNull(swipeDirection, "type");
        this.navigating = true;
        SSBrowserWebview currentWebView = this.webView;
        if (currentWebView != null) {
            SSBrowserWebview historyWebView = this.webView;
            BdSailorWebBackForwardList backForwardList;
            currentWebView.takeSnapShotForHistory(false, (historyWebView == null || (backForwardList = historyWebView.copyBackForwardList()) == null) ? null : backForwardList.getCurrentItem());
        }
    }

    @Override
    public void onSwipeSettled(SwipeDirection swipeDirection, boolean completed, boolean canceled, View backView, View frontView) {
        Intrinsics.checkParameterIsNotNull(swipeDirection, "type");
        if (!canceled) {
            finishSwipe(swipeDirection, completed, backView, frontView);
        }
    }

    @Override
    public void onSwipeEnd(SwipeDirection swipeDirection, boolean completed, View backView, View frontView) {
        Intrinsics.checkParameterIsNotNull(swipeDirection, "type");
        // Unlike onSwipeSettled there is no cancelled flag here, so cleanup always runs.
        finishSwipe(swipeDirection, completed, backView, frontView);
    }

    /**
     * Cleans up after a swipe. When the page did not change, the snapshot for that direction is
     * removed at once and navigating is cleared. When it changed, the snapshot is brought in front
     * of the top bar, the top bar's x is reset to 0, and the web view navigates. A delayed task
     * then clears navigating and removes the snapshot. The delegate is told only about changed
     * swipes.
     */
    private final void finishSwipe(SwipeDirection swipeDirection, boolean changed, final View backView, final View frontView) {
        if (!changed) {
            // Case 1 is LEFT_TO_RIGHT and case 2 is RIGHT_TO_LEFT, through DirectionSwitchMap. Any
            // other direction matches no case and removes nothing.
            switch (DirectionSwitchMap.$EnumSwitchMapping$0[swipeDirection.ordinal()]) {
                case 1:
                    removeView(backView);
                    break;
                case 2:
                    removeView(frontView);
                    break;
            }
            // Cleared at once because no navigation was started.
            this.navigating = false;
        } else {
            switch (DirectionSwitchMap.$EnumSwitchMapping$1[swipeDirection.ordinal()]) {
                case 1:
                    // Here backView is the snapshot, and frontView is the top bar returned by
                    // getFrontView for this direction.
                    bringChildToFront(backView);
                    if (frontView != null) {
                        frontView.setX(0.0f);
                    }
                    SSBrowserWebview currentWebView = this.webView;
                    if (currentWebView != null) {
                        currentWebView.goBack();
                    }
                    // the snapshot stays on top until the web view has had time to navigate
                    postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Runs on the UI thread after the delay; until then, swipes and the
                            // goBack/goForward helpers are refused.
                            BrowserContainerView.this.navigating = false;
                            BrowserContainerView.this.removeView(backView);
                        }
                    }, this.SWIPE_GESTURE_DELAY_TIME);
                    break;
                case 2:
                    // Here frontView is the snapshot and backView the top bar.
                    bringChildToFront(frontView);
                    if (backView != null) {
                        backView.setX(0.0f);
                    }
                    currentWebView = this.webView;
                    if (currentWebView != null) {
                        currentWebView.goForward();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            BrowserContainerView.this.navigating = false;
                            BrowserContainerView.this.removeView(frontView);
                        }
                    }, this.SWIPE_GESTURE_DELAY_TIME);
                    break;
            }
            BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
            if (browserContainerViewDelegate != null) {
                // Always true here, since this branch runs only when the page changed.
                browserContainerViewDelegate.onSwipeChanged(changed);
            }
        }
    }

    /**
     * Asks the swipe controller to slide in from the left rather than calling goBack. The only
     * goBack call in this view is in finishSwipe. Ignored while navigating or when there is no
     * back entry.
     */
    public final void goBackIfPossible() {
        if (!this.navigating) {
            SSBrowserWebview currentWebView = this.webView;
            if (currentWebView != null && currentWebView.canGoBack()) {
                this.swipeHandler.slideInFromLeft();
            }
        }
    }

    /**
     * Forward counterpart of goBackIfPossible, sliding in from the right.
     */
    public final void goForwardIfPossible() {
        if (!this.navigating) {
            SSBrowserWebview currentWebView = this.webView;
            if (currentWebView != null && currentWebView.canGoForward()) {
                this.swipeHandler.slideInFromRight();
            }
        }
    }

    public final void resetGesture() {
        PullDownController pullDownController = this.pullDownHandler;
        if (pullDownController != null) {
            pullDownController.resetTargetY();
        }
    }

    @Override
    public String getCurrentUrl() {
        SSBrowserWebview currentWebView = this.webView;
        return currentWebView != null ? currentWebView.getUrl() : null;
    }

    @Override
    public void setInputBoxJsCallback(String callbackName) {
    }

    /**
     * Each bridge callback from here to the end forwards to the delegate with the web view as
     * first argument, and is dropped when no delegate is set.
     */
    @Override
    public void activateInputBoxJsCallback() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onInputBoxActivated(this.webView);
        }
    }

    @Override
    public void handleAsyncSearchFrameReady() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onSearchFrameReady(this.webView);
        }
    }

    @Override
    public void handleAsyncSearchReceiveFirstByte() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onSearchFirstByte(this.webView);
        }
    }

    @Override
    public void handleAsyncSearchDomReady() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onSearchDomReady(this.webView);
        }
    }

    @Override
    public void handleAsyncSearchFinishLoading() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onSearchFinishLoading(this.webView);
        }
    }

    @Override
    public void handleAsyncSearchFailed() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onSearchFailed(this.webView);
        }
    }

    @Override
    public void handleGraphSearch(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onGraphSearch(this.webView, intent);
        }
    }

    @Override
    public void jumpToSettingActivity() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onOpenSettings(this.webView);
        }
    }

    @Override
    public void handleTtsStart(String text, Integer infiniteSpace, Integer pause, String emotion, Boolean isOnline) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onTtsStart(this.webView, text, infiniteSpace, pause, emotion, isOnline);
        }
    }

    @Override
    public void registerVoiceEventHasWatcher() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onVoiceWatcherRegistered(this.webView);
        }
    }

    @Override
    public void unRegisterVoiceEventHasWatcher() {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onVoiceWatcherUnregistered(this.webView);
        }
    }

    /**
     * The JavaScript parameters and callback name are passed through unchanged.
     */
    @Override
    public void getNativeAppStatus(String jsParams, String callbackName) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onNativeAppStatus(this.webView, jsParams, callbackName);
        }
    }

    @Override
    public void callNativeShare(boolean isShareToClipboard, String url, String shareCallbackName, String type, String platform) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onNativeShare(this.webView, isShareToClipboard, url, shareCallbackName, type, platform);
        }
    }

    @Override
    public void watchVoiceInteractWebEvent(String jsParams, String callback) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onVoiceEventWatch(this.webView, jsParams, callback);
        }
    }

    /**
     * Both arguments are handed over as received, nulls included.
     */
    @Override
    public void handleJsCallVoiceSearch(Boolean openVADauto, JSONObject response) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onJsVoiceSearch(this.webView, openVADauto, response);
        }
    }

    @Override
    public void handleJsStopVoiceSearch(Boolean param) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onStopVoiceSearch(this.webView, param);
        }
    }

    @Override
    public void openNativeApp(String param) {
        BrowserContainerViewDelegate browserContainerViewDelegate = this.browserContainerViewDelegate;
        if (browserContainerViewDelegate != null) {
            browserContainerViewDelegate.onOpenNativeApp(this.webView, param);
        }
    }
}
