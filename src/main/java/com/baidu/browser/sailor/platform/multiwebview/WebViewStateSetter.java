/*
 * Entry visitor that sets one WebView state, fixed at construction, on the webView of every entry
 * it visits.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.webkit.sdk.WebView;

class WebViewStateSetter implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final WebView.WebViewState state;

    WebViewStateSetter(MultiWebViewControl owner, WebView.WebViewState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // Requires a non-null webView, since no null or destroyed check is made.
        entry.webView.setWebViewState(state);
    }
}
