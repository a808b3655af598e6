package com.baidu.browser.sailor.platform.featurecenter;

import android.content.Context;
import android.os.Message;

import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.EventFilter;
import com.baidu.browser.sailor.platform.eventcenter.SailorEventListener;
import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * A feature made of Java and of a script in the page: the script calls back through the kernel
 * view's hybrid bridge (onJsCall), and the feature hears the kernel's page events.
 */
public abstract class BdSailorHybridFeature extends SailorFeature implements SailorEventListener {
    /** The view whose script called last, until the feature has handled the call. */
    public BdWebView mWebView;
    /**
     * Left null here; subclasses set it.
     */
    protected FeatureHandle mSailorListener;

    public BdSailorHybridFeature(Context context) {
        super(context);
    }

    public FeatureHandle getSailorListener() {
        return mSailorListener;
    }

    /** Switches the feature on or off for the setting of the given type. */
    public void enable(int type) {
        // The type is not used here: every type shares the one on/off flag of BdSailorFeature.
        setEnable(true);
    }

    public void disable(int type) {
        setEnable(false);
    }

    /** Whether the feature draws the view's vertical scroll bar itself. */
    public boolean enableVerticalScroller(BdWebView webView, boolean enable) {
        // By default the feature does not draw it.
        return false;
    }

    /** What runs the feature's script calls in pages, or null. */
    public Object getJsInjector() {
        return null;
    }

    public int getScrollState() {
        return -1;
    }

    public int getScrollY(BdWebView webView) {
        // webView must not be null.
        return webView.getScrollY();
    }

    /** A call of the page's script: the method name, its parameter and the page title. */
    public void jsExec(String method, String param, String title) {
    }

    /**
     * Final so mWebView is always set to the calling view before jsExec runs.
     */
    public final void onJsCall(BdWebView webView, String method, String param, String title) {
        mWebView = webView;
        jsExec(method, param, title);
    }

    public void releaseWebViewReference() {
        // Call once the call is handled, so the feature no longer holds the view.
        mWebView = null;
    }

    public void onScrollChanged(BdWebView webView, int l, int t, int oldl, int oldt) {
    }

    /**
     * Not a SailorEventListener method; the listener's async callback is the (int, args) overload
     * below.
     */
    public void onSailorAsyncEventReceived(Message message) {
    }

    @Override
    public EventFilter getEventIntent() {
        // No filter by default; subclasses that want page events override this.
        return null;
    }

    @Override
    public void onSailorAsyncEventReceived(int eventId, BdSailorEventArgs<?> args) {
    }

    @Override
    public void onSailorEventReceived(int eventId, BdSailorEventArgs<?> args) {
    }
}
