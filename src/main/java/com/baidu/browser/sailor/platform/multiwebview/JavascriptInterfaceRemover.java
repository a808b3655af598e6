package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Remove any specified JavaScript binding for the WebView instance contained in visited
 * tab entries
 * @see BdWebView#removeJavascriptInterface(String)
 */
class JavascriptInterfaceRemover implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final String name;

    JavascriptInterfaceRemover(MultiWebViewControl owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        if (entry.webView != null && !entry.webView.isDestroyed()) {
            entry.webView.removeJavascriptInterface(name);
        }
    }
}
