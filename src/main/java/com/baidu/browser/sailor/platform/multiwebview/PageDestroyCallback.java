/*
 * Entry visitor that announces each visited entry's page as destroyed through the platform event
 * center and then destroys that entry's webView.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.eventcenter.args.BdWebPageEventArgs;

/**
 * Sends a page event for each visited entry and destroys its webView.
 */
class PageDestroyCallback implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;

    PageDestroyCallback(MultiWebViewControl owner) {
        this.owner = owner;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry arg1) {
        // The event goes out before destroy, so listeners still see the webView alive; it is sent
        // even when webView is null.
        BdSailorPlatform.getEventCenter().sendEvent(15,
                new BdWebPageEventArgs<>(arg1.webView, owner, null));
        if (arg1.webView != null) {
            arg1.webView.destroy();
        }
    }
}
