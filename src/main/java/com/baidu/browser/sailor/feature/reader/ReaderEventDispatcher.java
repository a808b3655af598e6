/*
 * Moves ReaderShowCallback events onto the main thread. Each callback except getCurrentUrl packs
 * its arguments into a Message with a fixed code from 500 to 507 and sends it to a handler bound
 * to the main looper. ReaderMessageHandler later unpacks the message and forwards it to the
 * listener, so the codes here must match the cases there. getCurrentUrl is answered at once on the
 * caller's thread.
 */
package com.baidu.browser.sailor.feature.reader;

import android.os.Handler;
import android.os.Looper;

import com.baidu.browser.sailor.platform.eventcenter.args.BdWebPageEventArgs;
import com.baidu.browser.sailor.webkit.BdWebView;

public class ReaderEventDispatcher implements ReaderShowCallback {

    private Handler handler = null;

    public void cancelPendingProgress() {
        // Drops only queued scroll-position messages (code 503); other queued events are still
        // delivered.
        handler.removeMessages(503);
    }

    @Override
    public void onScrollPositionChanged(int scrollX, int scrollY) {
        handler.obtainMessage(503,
                scrollX, scrollY).sendToTarget();
    }

    /**
     * Package-private so that ReaderMessageHandler can read it. It is read when a message is
     * handled, not when it is posted, so a listener set after posting still receives queued
     * events.
     */
    ReaderShowCallback listener;

    public void setListener(ReaderShowCallback listener) {
        this.listener = listener;
    }

    public ReaderEventDispatcher() {
        handler = new ReaderMessageHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onReaderPageLoaded(BdWebView webView, String jsTitle) {
        // No URL is passed for this event; the title string travels in args.obj instead.
        BdWebPageEventArgs args = new BdWebPageEventArgs(webView, null);
        args.obj = jsTitle;
        handler.obtainMessage(500, args)
                .sendToTarget();
    }

    @Override
    public void onNextPageLoaded(BdWebView webView, String curUrl,
            String nextPageUrl) {
        BdWebPageEventArgs args = new BdWebPageEventArgs(webView, curUrl);
        args.obj = nextPageUrl;
        handler.obtainMessage(501, args)
                .sendToTarget();
    }

    @Override
    public String getCurrentUrl() {
        if (listener != null) {
            return listener.getCurrentUrl();
        } else {
            return null;
        }
    }

    @Override
    public void onPageHeightChanged(int pageWidth, int pageHeight) {
        handler.obtainMessage(505,
                pageWidth, pageHeight).sendToTarget();
    }

    @Override
    public void onImageChecked(BdWebView webView, String url) {
        BdWebPageEventArgs args = new BdWebPageEventArgs(webView, url);
        handler.obtainMessage(507, args)
                .sendToTarget();
    }

    @Override
    public void onReaderHidden() {
        handler.obtainMessage(504).sendToTarget();
    }

    @Override
    public void onReaderFinished() {
        handler.obtainMessage(506)
                .sendToTarget();
    }
}
