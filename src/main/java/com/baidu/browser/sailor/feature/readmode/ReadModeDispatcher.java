/*
 * Each dispatch method packs its arguments into an Object array under a what code. send first
 * looks up the registered feature and drops the call when none is registered. The message is not
 * queued as a message: a Runnable posted to the handler runs dispatchMessage, which unpacks the
 * array by position and calls the matching feature method. The feature is captured at send time,
 * so re-registering later does not redirect a message already posted.
 */
package com.baidu.browser.sailor.feature.readmode;

import android.os.Handler;
import android.os.Message;

import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * Hands read mode results to the feature on the given handler's thread (at once when there is no
 * handler), as messages that dispatchMessage turns back into calls.
 */
final class ReadModeDispatcher {
    /**
     * These codes tie each packed array to its unpacking in dispatchMessage. The element order of
     * each array must match the casts there, or a ClassCastException follows.
     */
    private static final int MSG_DETECTED = 1;
    private static final int MSG_EXIT = 2;
    private static final int MSG_FINISHED = 3;
    private static final int MSG_SINGLE_VIEW = 4;
    private static final int MSG_TAG_EXCEPTION = 5;

    private ReadModeDispatcher() {
    }

    private static void send(Handler handler, int what, Object[] args) {
        final BdReadModeFeature feature = ReadModeRegistry.getInstance().getFeature();
        if (feature == null) {
            return;
        }
        // The message only carries what and obj to dispatchMessage; it is never passed to the
        // handler's message queue.
        final Message msg = Message.obtain(null, what, args);
        if (handler == null) {
            dispatchMessage(feature, msg);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(feature, msg);
            }
        });
    }

    static void dispatchDetected(Handler handler, BdWebView webView, String detected) {
        send(handler, MSG_DETECTED, new Object[] {webView, detected});
    }

    static void dispatchExit(Handler handler, BdWebView webView, String url, String title) {
        send(handler, MSG_EXIT, new Object[] {webView, url, title});
    }

    static void dispatchFinished(Handler handler, BdWebView webView, String pvCount, int visibleScrollY,
            int visiblePageNum, int pageHeight, boolean needTop, boolean needBottom) {
        // Ints and booleans are boxed into the array and unboxed by the Integer and Boolean casts
        // in dispatchMessage. For example, visibleScrollY ends up at a[2] and needBottom at a[6].
        send(handler, MSG_FINISHED, new Object[] {webView, pvCount, visibleScrollY, visiblePageNum, pageHeight,
            needTop, needBottom});
    }

    static void dispatchSingleView(Handler handler, BdWebView webView, String detected, int visibleScrollY,
            int visiblePageNum, int pageHeight, boolean needTop, boolean needBottom) {
        send(handler, MSG_SINGLE_VIEW, new Object[] {webView, detected, visibleScrollY, visiblePageNum,
            pageHeight, needTop, needBottom});
    }

    static void dispatchTagException(Handler handler, BdWebView webView, String exception) {
        send(handler, MSG_TAG_EXCEPTION, new Object[] {webView, exception});
    }

    /** Turns a message of the dispatch methods back into the feature's call; others are ignored. */
    static void dispatchMessage(BdReadModeFeature feature, Message msg) {
        // A message whose obj is not an array, so not built by send, is dropped before a[0] is
        // read.
        if (!(msg.obj instanceof Object[])) {
            return;
        }
        Object[] a = (Object[]) msg.obj;
        BdWebView webView = (BdWebView) a[0];
        switch (msg.what) {
        case MSG_DETECTED:
            feature.onReadModeDetected(webView, (String) a[1]);
            break;
        case MSG_EXIT:
            feature.onReadModeExit(webView, (String) a[1], (String) a[2]);
            break;
        case MSG_FINISHED:
            feature.onReadModeFinished(webView, (String) a[1], (Integer) a[2], (Integer) a[3], (Integer) a[4],
                    (Boolean) a[5], (Boolean) a[6]);
            break;
        case MSG_SINGLE_VIEW:
            feature.onReadModeSignalViewHandler(webView, (String) a[1], (Integer) a[2], (Integer) a[3],
                    (Integer) a[4], (Boolean) a[5], (Boolean) a[6]);
            break;
        case MSG_TAG_EXCEPTION:
            feature.onReadModeTagException(webView, (String) a[1]);
            break;
        default:
            break;
        }
    }
}
