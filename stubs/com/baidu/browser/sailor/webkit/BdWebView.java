// Stand-in for the web kernel's inner view BdWebView: the android.webkit.WebView that a
// BdSailorWebView holds and shows.
package com.baidu.browser.sailor.webkit;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.featurecenter.BdSailorHybridFeature;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.browser.sailor.platform.jsruntime.IJsAbility;
import com.baidu.webkit.sdk.VideoPlayerFactory;
import com.baidu.webkit.sdk.WebView;

public class BdWebView extends WebView {
    /** Kinds of kernel view: PRELOAD views load a page before the user opens it. */
    public enum Lifecycle {
        PRELOAD
    }

    static final int NIGHT_BACKGROUND = 0;
    static final int NIGHT_IMAGE = 1;
    static final int NIGHT_TEXT = 2;
    static final int NIGHT_LINK_TEXT = 3;
    static final int NIGHT_DEFAULT_LINK_TEXT = 4;
    static final int NIGHT_VISITED_LINK = 5;
    static final int NIGHT_BORDER = 6;
    static final int NIGHT_BIG_PLUGIN_TEXT = 7;
    static final int NIGHT_MODE_COLOR_STYLE = 8;

    /** Name under which pages' scripts call the kernel's hybrid features. */
    public static final String HYBRID_BRIDGE = "_bdHybrid";

    private String mReferer;
    private final List<BdWebHistoryItem> mHistory = new ArrayList<BdWebHistoryItem>();
    private BdWebViewUserData mUserData = new BdWebViewUserData();
    private BdClickData mClickData;
    private final SparseIntArray mNightColors = new SparseIntArray();
    private int mTopControlsHeight;
    private boolean mTopControlsShown;
    private boolean mTopControlsLocked;
    private boolean mMediaPaused;
    private VideoPlayerFactory mVideoPlayerFactory;
    private WebViewState mWebViewState;
    private WebViewType mWebViewType;
    private boolean mCachePictureEnabled;

    public BdWebView(Context context) {
        super(context);
        addJavascriptInterface(new HybridBridge(this), HYBRID_BRIDGE);
    }

    /** Hands a page script's call to the hybrid feature it names. */
    static final class HybridBridge {
        private final BdWebView mView;

        HybridBridge(BdWebView view) {
            mView = view;
        }

        @android.webkit.JavascriptInterface
        public void exec(String feature, String method, String param, String title) {
            SailorFeature target = BdSailorPlatform.getFeatureCenter().getFeatureByName(feature);
            if (target instanceof BdSailorHybridFeature && target.isEnable()) {
                ((BdSailorHybridFeature) target).onJsCall(mView, method, param, title);
            }
        }
    }

    /** Whether the page is of a site's mobile edition. */
    public boolean isMobileSite() {
        return isMobileMode(getUrl());
    }

    /** The kernel's extra settings of the view: its kernel settings here. */
    public com.baidu.webkit.sdk.WebSettings getSettingsExt() {
        return getSettings();
    }

    /** The kernel client set on the view, or one that does nothing. */
    @Override
    public BdWebViewClient getWebViewClient() {
        android.webkit.WebViewClient client = super.getWebViewClient();
        return client instanceof BdWebViewClient ? (BdWebViewClient) client : new BdWebViewClient();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    /** Keeps a picture of each page in its history item before another page replaces it. */
    public void setCachePictureEnabled(boolean enabled) {
        mCachePictureEnabled = enabled;
    }

    private void cacheCurrentPicture() {
        if (!mCachePictureEnabled || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        BdWebHistoryItem item = getCurrentHistoryItem();
        if (item != null) {
            android.graphics.Picture picture = new android.graphics.Picture();
            android.graphics.Canvas canvas = picture.beginRecording(getWidth(), getHeight());
            canvas.translate(-getScrollX(), -getScrollY());
            draw(canvas);
            picture.endRecording();
            item.setSnapshot(picture, 0);
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        cacheCurrentPicture();
        super.goBackOrForward(steps);
    }

    @Override
    public void goBack() {
        cacheCurrentPicture();
        super.goBack();
    }

    @Override
    public void goForward() {
        cacheCurrentPicture();
        super.goForward();
    }

    /** The kernel chrome client set on the view, or one that does nothing. */
    @Override
    public BdWebChromeClient getWebChromeClient() {
        android.webkit.WebChromeClient client = super.getWebChromeClient();
        return client instanceof BdWebChromeClient ? (BdWebChromeClient) client : new BdWebChromeClient();
    }

    /** The kernel's touch mode (6 while a page may be swiped); the system engine reports none. */
    public int getTouchMode() {
        return 0;
    }

    @Override
    public void loadUrl(String url) {
        // A script URL runs in the page shown, as android.webkit runs it: no new page, no referer.
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        cacheCurrentPicture();
        mReferer = getUrl();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        cacheCurrentPicture();
        mReferer = headers != null && headers.containsKey("Referer") ? headers.get("Referer") : getUrl();
        super.loadUrl(url, headers);
    }

    /** The page the current load came from: the "Referer" header given, else the page shown before. */
    public String getReferer() {
        return mReferer;
    }

    /** The view that shows the page: this one, since the kernel view is the android WebView itself. */
    public BdWebView getWebView() {
        return this;
    }

    /** Whether the page is laid out for phones; the system engine tells it from the URL. */
    public boolean isMobileMode(String url) {
        return com.baidu.browser.sailor.util.SailorTaskRunner.isMobileUrl(url);
    }

    /** Features are switched for all views at once in the feature center. */
    public boolean isFeatureEnabled(SailorFeature feature) {
        return feature != null && feature.isEnable();
    }

    public boolean isFeatureEnabled(com.baidu.browser.sailor.platform.featurecenter.BdSailorFeature feature) {
        return feature != null && feature.isEnable();
    }

    /** The view stands for itself; it belongs to no controller. */
    public BdWebView getViewDelegate() {
        return this;
    }

    public WebViewControl getWebViewControl() {
        return null;
    }

    /**
     * The view's history as kernel items; each entry keeps its BdWebHistoryItem while it stays in
     * the history, so items can be used as keys. The list is a snapshot and outlives the view.
     */
    public BdWebBackForwardList getBdBackForwardList() {
        android.webkit.WebBackForwardList list = copyBackForwardList();
        int size = list.getSize();
        for (int i = 0; i < size; i++) {
            android.webkit.WebHistoryItem entry = list.getItemAtIndex(i);
            if (i < mHistory.size() && mHistory.get(i).update(entry)) {
                continue;
            }
            while (mHistory.size() > i) {
                mHistory.remove(mHistory.size() - 1);
            }
            mHistory.add(new BdWebHistoryItem(entry));
        }
        while (mHistory.size() > size) {
            mHistory.remove(mHistory.size() - 1);
        }
        HistorySnapshot snapshot = new HistorySnapshot(this, mHistory, list.getCurrentIndex());
        for (BdWebHistoryItem item : mHistory) {
            item.setParentList(snapshot);
        }
        return snapshot;
    }

    /** The same list as getBdBackForwardList. */
    public BdWebBackForwardList getHistoryList() {
        return getBdBackForwardList();
    }

    public BdWebHistoryItem getCurrentHistoryItem() {
        return getBdBackForwardList().getCurrentItem();
    }

    @Override
    public void clearHistory() {
        super.clearHistory();
        mHistory.clear();
    }

    public BdWebViewUserData getUserData() {
        return mUserData;
    }

    public void setUserData(BdWebViewUserData data) {
        mUserData = data != null ? data : new BdWebViewUserData();
    }

    /** What the user clicked last, until a navigation takes it. */
    public BdClickData getClickData() {
        return mClickData;
    }

    public void setClickData(BdClickData data) {
        mClickData = data;
    }

    /** Pages' scripts reach a JS ability under its name. */
    public void addJsAbility(IJsAbility ability, String name) {
        addJavascriptInterface(ability, name);
    }

    public void removeJsAbility(String name) {
        removeJavascriptInterface(name);
    }

    /** Top controls (the title bar the page scrolls away) are drawn by the app here; only kept. */
    public void setTopControlsHeight(int height, boolean animate) {
        mTopControlsHeight = height;
    }

    public void updateTopControlsState(boolean shown, boolean locked, boolean animate) {
        mTopControlsShown = shown;
        mTopControlsLocked = locked;
    }

    /** android.webkit pauses and resumes media with onPause and onResume. */
    public void pauseMedia() {
        mMediaPaused = true;
    }

    public void resumeMedia() {
        mMediaPaused = false;
    }

    public void setVideoPlayerFactory(VideoPlayerFactory factory) {
        mVideoPlayerFactory = factory;
    }

    /** The page starts a video: the view's factory is asked for a player; null without one. */
    public Object startVideo(String url, String title) {
        return mVideoPlayerFactory != null ? mVideoPlayerFactory.createPlayer(this, url, title) : null;
    }

    public void setWebViewState(WebViewState state) {
        mWebViewState = state;
    }

    public void setWebViewType(WebViewType type) {
        mWebViewType = type;
    }

    /** Night-mode colours: android.webkit has no night rendering, so they are only kept. */
    public void setBackgroundNightColor(int color) {
        mNightColors.put(NIGHT_BACKGROUND, color);
    }

    public void setImageNightColor(int color) {
        mNightColors.put(NIGHT_IMAGE, color);
    }

    public void setTextNightColor(int color) {
        mNightColors.put(NIGHT_TEXT, color);
    }

    public void setLinkTextNightColor(int color) {
        mNightColors.put(NIGHT_LINK_TEXT, color);
    }

    public void setDefaultLinkTextNightColor(int color) {
        mNightColors.put(NIGHT_DEFAULT_LINK_TEXT, color);
    }

    public void setVisitedLinkNightColor(int color) {
        mNightColors.put(NIGHT_VISITED_LINK, color);
    }

    public void setBorderNightColor(int color) {
        mNightColors.put(NIGHT_BORDER, color);
    }

    public void setBigPluginTextNightColor(int color) {
        mNightColors.put(NIGHT_BIG_PLUGIN_TEXT, color);
    }

    public void setNightModeColorStyle(int color) {
        mNightColors.put(NIGHT_MODE_COLOR_STYLE, color);
    }

    private static final class HistorySnapshot implements BdWebBackForwardList {
        private final BdWebView mWebView;
        private final List<BdWebHistoryItem> mItems;
        private final int mCurrentIndex;

        HistorySnapshot(BdWebView webView, List<BdWebHistoryItem> items, int currentIndex) {
            mWebView = webView;
            mItems = new ArrayList<BdWebHistoryItem>(items);
            mCurrentIndex = currentIndex;
        }

        @Override
        public BdWebView getWebView() {
            return mWebView;
        }

        @Override
        public int getSize() {
            return mItems.size();
        }

        @Override
        public int getCurrentIndex() {
            return mCurrentIndex;
        }

        @Override
        public BdWebHistoryItem getCurrentItem() {
            return getItemAtIndex(mCurrentIndex);
        }

        @Override
        public BdWebHistoryItem getItemAtIndex(int index) {
            return index < 0 || index >= mItems.size() ? null : mItems.get(index);
        }
    }
}
