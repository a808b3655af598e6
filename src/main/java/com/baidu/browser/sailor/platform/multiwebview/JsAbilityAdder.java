/*
 * Entry visitor that registers one JS ability under one name on the webView of each entry it
 * visits, so every tab in a control exposes the same ability.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.browser.sailor.platform.jsruntime.IJsAbility;

/**
 * Add JsAbility that specified by target object and name.
 * @see BdWebView#addJsAbility(IJsAbility, String)
 */
class JsAbilityAdder implements MultiWebViewControl.EntryVisitor {

    final MultiWebViewControl owner;
    final IJsAbility ability;
    final String name;

    JsAbilityAdder(MultiWebViewControl owner, IJsAbility ability, String name) {
        this.owner = owner;
        this.ability = ability;
        this.name = name;
    }

    @Override
    public void visit(MultiWebViewControl.HistoryEntry entry) {
        // Unlike JsBridgeRemover, this does not skip null or destroyed webViews, so callers must
        // pass only entries with live views.
        entry.webView.addJsAbility(ability, name);
    }
}
