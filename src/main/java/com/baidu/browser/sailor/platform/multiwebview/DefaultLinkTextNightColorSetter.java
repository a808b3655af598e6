/*
 * Entry visitor that sets one night-mode default link text color, fixed at construction, on the
 * webView of each entry it visits.
 */
package com.baidu.browser.sailor.platform.multiwebview;

/**
 * NightColor setter with EntryVisitor interface.  
 */
class DefaultLinkTextNightColorSetter implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final int color;

    DefaultLinkTextNightColorSetter(MultiWebViewControl owner, int color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // Each visited entry must carry a non-null webView, because no null or destroyed check
        // precedes this call.
        entry.webView.setDefaultLinkTextNightColor(color);
    }

}
