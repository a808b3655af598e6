/*
 * Entry visitor that removes the JS ability registered under one name from the webView of each
 * entry it visits.
 */
package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Removes a JS ability by name from each live webView.
 */
class JsBridgeRemover implements MultiWebViewControl.EntryVisitor {
    
    final MultiWebViewControl owner;
    final String name;

    JsBridgeRemover(MultiWebViewControl owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // Entries whose webView is null or already destroyed are skipped, so removal is never
        // attempted on a released view.
        if (entry.webView != null && !entry.webView.isDestroyed()) {
            entry.webView.removeJsAbility(name);
        }
    }
}
