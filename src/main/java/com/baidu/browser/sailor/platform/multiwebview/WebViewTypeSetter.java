/*
 * Entry visitor that sets one WebView type, fixed at construction, on the webView of each entry it
 * visits.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.webkit.sdk.WebView;

class WebViewTypeSetter implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final WebView.WebViewType type;

    WebViewTypeSetter(MultiWebViewControl owner, WebView.WebViewType type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // A non-null webView is required here, as nothing checks it first.
        entry.webView.setWebViewType(type);
    }
}
