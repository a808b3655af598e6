// Stand-in for the web kernel's BdSailorWebView: a layout around one android.webkit.WebView (a
// BdWebView) whose android callbacks are handed on to the sailor clients and, as page events, to the
// kernel's event center (the view is the control of its one kernel view).
package com.baidu.browser.sailor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventCenter;
import com.baidu.browser.sailor.platform.eventcenter.args.BdGoBackForwardEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.args.BdPageFinishedEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.args.BdPageStartedEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.args.BdWebPageEventArgs;
import com.baidu.browser.sailor.webkit.BdWebBackForwardList;
import com.baidu.browser.sailor.webkit.BdWebChromeClient;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.browser.sailor.webkit.WebViewControl;
import com.baidu.webkit.sdk.VideoPlayerFactory;
import com.baidu.webkit.sdk.WebSettings;
import com.baidu.webkit.sdk.WebView;
import com.baidu.webkit.sdk.system.SystemAdapters;

import java.util.ArrayList;
import java.util.List;

public class BdSailorWebView extends FrameLayout implements WebViewControl {
    private final KernelWebView mWebView;
    private final WebSettings mSettings;
    private final BdSailorWebSettingsExt mSettingsExt = new BdSailorWebSettingsExt();
    private final BdSailorWebViewExt mWebViewExt;
    private BdSailorWebViewClient mClient = new BdSailorWebViewClient();
    private BdSailorWebViewClientExt mClientExt = new BdSailorWebViewClientExt();
    private BdSailorWebChromeClient mChromeClient = new BdSailorWebChromeClient();
    private BdSailorWebChromeClientExt mChromeClientExt = new BdSailorWebChromeClientExt();
    private int mTouchX;
    private int mTouchY;

    public BdSailorWebView(Context context) {
        this(context, null);
    }

    public BdSailorWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdSailorWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mWebView = new KernelWebView(context);
        mSettings = mWebView.getSettings();
        mWebViewExt = new BdSailorWebViewExt(mWebView);
        mWebViewExt.setWebViewClientExt(mClientExt);
        mWebView.setWebViewClient(new SystemClient());
        mWebView.setWebChromeClient(new SystemChromeClient());
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = WebView.HitTestResult.from(mWebView.getHitTestResult());
                mChromeClientExt.performLongClickExt(BdSailorWebView.this, result, mTouchX, mTouchY);
                return false;
            }
        });
        addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        BdSailor.getInstance().setCurSailorWebView(this);
    }

    public BdWebView getCurrentWebView() {
        return mWebView;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public BdSailorWebSettingsExt getSettingsExt() {
        return mSettingsExt;
    }

    public BdSailorWebViewExt getWebViewExt() {
        return mWebViewExt;
    }

    public void setWebViewClient(BdSailorWebViewClient client) {
        mClient = client != null ? client : new BdSailorWebViewClient();
    }

    public void setWebViewClientExt(BdSailorWebViewClientExt client) {
        mClientExt = client != null ? client : new BdSailorWebViewClientExt();
        mWebViewExt.setWebViewClientExt(mClientExt);
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    /** The kernel's own title bar above the page; the app draws its own bar, so there is none. */
    public boolean isTitlebarShowing() {
        return false;
    }

    public boolean isTitlebarLock() {
        return false;
    }

    public boolean isTitlebarCanShow() {
        return false;
    }

    public int getTitlebarHeight() {
        return 0;
    }

    public void setWebChromeClient(BdSailorWebChromeClient client) {
        mChromeClient = client != null ? client : new BdSailorWebChromeClient();
    }

    public void setWebChromeClientExt(BdSailorWebChromeClientExt client) {
        mChromeClientExt = client != null ? client : new BdSailorWebChromeClientExt();
    }

    public void setDownloadListener(ISailorDownloadListener listener) {
        mWebView.setDownloadListener(SystemAdapters.downloadListener(listener));
    }

    /** The kernel view asks this factory for a player when its page starts a video. */
    public void setVideoPlayerFactory(VideoPlayerFactory factory) {
        mWebView.setVideoPlayerFactory(factory);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mWebView.removeJavascriptInterface(name);
    }

    public void evaluateJavascript(String script, com.baidu.webkit.sdk.ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, SystemAdapters.valueCallback(callback));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getOriginalUrl() {
        return mWebView.getOriginalUrl();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    /** Each history entry keeps its BdWebHistoryItem across calls while it stays in the list. */
    public BdSailorWebBackForwardList copyBackForwardList() {
        BdWebBackForwardList list = mWebView.getBdBackForwardList();
        List<BdWebHistoryItem> items = new ArrayList<BdWebHistoryItem>(list.getSize());
        for (int i = 0; i < list.getSize(); i++) {
            items.add(list.getItemAtIndex(i));
        }
        return new BdSailorWebBackForwardList(items, list.getCurrentIndex());
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goBack() {
        goBackOrForward(-1);
    }

    public void goForward() {
        goBackOrForward(1);
    }

    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
        BdGoBackForwardEventArgs args = new BdGoBackForwardEventArgs(mWebView, getUrl());
        args.setSteps(steps);
        args.setMultiWebViewControllor(this);
        BdSailorPlatform.getEventCenter().sendEvent(BdSailorEventCenter.EVENT_WEBPAGE_ON_WEBVIEW_BACK_FORWARD, args);
        mClientExt.onPageBackOrForwardExt(this, steps);
    }

    public void clearMatches() {
        mWebView.clearMatches();
    }

    public void setFindListener(android.webkit.WebView.FindListener listener) {
        mWebView.setFindListener(listener);
    }

    @SuppressWarnings("deprecation")
    public void clearView() {
        mWebView.clearView();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void destroy() {
        BdSailor.getInstance().onSailorWebViewDestroyed(this);
        removeView(mWebView);
        mWebView.destroy();
    }

    public boolean isDestroyed() {
        return mWebView.isDestroyed();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mTouchX = (int) ev.getX();
        mTouchY = (int) ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    /** Touches of the page reach here first; the page gets them from this method. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mWebView.kernelTouchEvent(event);
    }

    private final class KernelWebView extends BdWebView {
        KernelWebView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return BdSailorWebView.this.onTouchEvent(event);
        }

        boolean kernelTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            BdSailorWebView.this.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    private final class SystemClient extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(BdSailorWebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            BdSailorPlatform.getEventCenter().sendEvent(BdSailorEventCenter.EVENT_WEBPAGE_ON_PAGE_STARTED,
                    new BdPageStartedEventArgs(mWebView, url, favicon));
            mClient.onPageStarted(BdSailorWebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mClient.onPageFinished(BdSailorWebView.this, url);
            // The features hear of it a moment later (120 ms), as the kernel posts it.
            BdSailorPlatform.getEventCenter().postEvent(BdSailorEventCenter.EVENT_WEBPAGE_ON_PAGE_FINISHED,
                    new BdPageFinishedEventArgs(mWebView, url));
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
            mClientExt.onFirstScreenPaintFinishedExt(BdSailorWebView.this, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                String failingUrl) {
            mClient.onReceivedError(BdSailorWebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            mClient.doUpdateVisitedHistory(BdSailorWebView.this, url, isReload);
            if (!isReload) {
                mClientExt.onNewPage(BdSailorWebView.this);
            } else {
                BdSailorPlatform.getEventCenter().sendEvent(BdSailorEventCenter.EVENT_WEBPAGE_ON_RELOAD,
                        new BdWebPageEventArgs<Void>(mWebView, url));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                SslError error) {
            mClient.onReceivedSslError(BdSailorWebView.this, SystemAdapters.sslErrorHandler(handler), error);
        }
    }

    private final class SystemChromeClient extends BdWebChromeClient {
        @Override
        public void hideMagnifier(BdWebView view, int x, int y) {
            mChromeClient.hideMagnifier(BdSailorWebView.this, x, y);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            mChromeClient.onProgressChanged(BdSailorWebView.this, newProgress);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback,
                FileChooserParams params) {
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            return BdSailor.getInstance().startFileChooser((Activity) getContext(), callback, params);
        }
    }
}
