package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Add Javascript Interface that specified by target object and name.
 * @see BdWebView#addJavascriptInterface(Object, String)  
 */
class JavascriptInterfaceAdder implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final Object bridge;
    final String name;

    JavascriptInterfaceAdder(MultiWebViewControl owner, Object bridge, String name) {
        this.owner = owner;
        this.bridge = bridge;
        this.name = name;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        entry.webView.addJavascriptInterface(bridge, name);
    }
}
