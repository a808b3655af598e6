/*
 * Entry visitor that sets one night-mode background color, fixed when it is built, on the webView
 * of each entry it visits.
 */
package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Set background color in night mode.
 */
class BackgroundNightColorSetter implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final int color;

    BackgroundNightColorSetter(MultiWebViewControl owner, int color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // No null or destroyed check is made, so each visited entry must hold a live webView.
        entry.webView.setBackgroundNightColor(color);
    }

}
