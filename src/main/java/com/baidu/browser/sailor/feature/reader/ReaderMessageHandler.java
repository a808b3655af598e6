/*
 * Runs on the looper it is given and turns the coded messages posted by ReaderEventDispatcher back
 * into ReaderShowCallback calls on the dispatcher's current listener. Each case unpacks either two
 * int arguments or a BdWebPageEventArgs. It calls the listener only if one is set when the message
 * is handled, and cases that carry an object also skip a null obj. Codes with no case are dropped
 * silently.
 */
package com.baidu.browser.sailor.feature.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.eventcenter.args.BdWebPageEventArgs;
import com.baidu.browser.sailor.webkit.BdWebView;

class ReaderMessageHandler extends Handler {
    final ReaderEventDispatcher dispatcher;

    ReaderMessageHandler(ReaderEventDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            BdLog.w("msg is null.");
            return;
        }
        switch (msg.what) {
            case 503:
                // For code 503, arg1 and arg2 hold the horizontal and vertical scroll positions.
                int scrollX = msg.arg1;
                int scrollY = msg.arg2;
                if (dispatcher.listener != null) {
                    dispatcher.listener.onScrollPositionChanged(scrollX, scrollY);
                }
                break;
            case 500: {
                if (msg.obj != null) {
                    ReaderUtils.logDebug("receive MSG_WEBJSCLIENT_READER_DETECT called");
                    BdWebPageEventArgs args = (BdWebPageEventArgs) msg.obj;
                    // args.obj carries the string the dispatcher stored in onReaderPageLoaded; the
                    // URL slot of these args is null for this code.
                    String result = (String) args.obj;
                    BdWebView webView = args.getWebView();
                    if (dispatcher.listener != null) {
                        dispatcher.listener.onReaderPageLoaded(webView, result);
                    }
                }
                break;
            }
            case 501: {
                if (msg.obj != null) {
                    BdWebPageEventArgs args = (BdWebPageEventArgs) msg.obj;
                    BdWebView webView = args.getWebView();
                    // Here the URL in args is the current page URL and obj is the next page URL,
                    // matching the argument order of onNextPageLoaded.
                    String result = (String) args.obj;
                    String url = args.getUrl();
                    if (dispatcher.listener != null) {
                        dispatcher.listener.onNextPageLoaded(webView, url,
                                result);
                    }
                }
                break;
            }
            case 505: {
                // arg1 is the page width and arg2 the page height, as packed by
                // onPageHeightChanged.
                int pageWidth = msg.arg1;
                int pageHeight = msg.arg2;
                if (dispatcher.listener != null) {
                    dispatcher.listener.onPageHeightChanged(pageWidth, pageHeight);
                }
                break;
            }
            case 507: {
                if (msg.obj != null) {
                    BdWebPageEventArgs args = (BdWebPageEventArgs) msg.obj;
                    BdWebView webView = args.getWebView();
                    String url = args.getUrl();
                    if (dispatcher.listener != null) {
                        dispatcher.listener.onImageChecked(webView, url);
                    }
                }
                break;
            }
            // Codes 504 and 506 carry no data and only forward the notification.
            case 504:
                if (dispatcher.listener != null) {
                    dispatcher.listener.onReaderHidden();
                }
                break;
            case 506:
                if (dispatcher.listener != null) {
                    dispatcher.listener.onReaderFinished();
                }
                break;
        }
    }
}
