// Stand-in for the web kernel's BdSailorWebChromeClientExt: selection and long-press callbacks.
package com.baidu.browser.sailor;

import com.baidu.webkit.sdk.WebView;

public class BdSailorWebChromeClientExt {
    /** android.webkit has no selection handles to report; never called by this backing. */
    public void hideSelectionActionDialogExt(BdSailorWebView view) {
    }

    /** android.webkit has no selection handles to report; never called by this backing. */
    public void showSelectionActionDialogExt(BdSailorWebView view, int topHandleTop, int topHandleBottom,
            int bottomHandleTop, int bottomHandleBottom, String selectText) {
    }

    public void performLongClickExt(BdSailorWebView view, WebView.HitTestResult result, int x, int y) {
    }
}
