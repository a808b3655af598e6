package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Passes each visited entry to the owner's destroyEntry.
 */
class ConfigApplier implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;

    ConfigApplier(MultiWebViewControl owner) {
        this.owner = owner;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry arg1) {
        // release webView immediately
        owner.destroyEntry(arg1);
    }

}
