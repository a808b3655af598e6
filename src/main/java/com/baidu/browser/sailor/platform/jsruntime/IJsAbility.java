package com.baidu.browser.sailor.platform.jsruntime;

/**
 * An object that kernel views hand to pages' scripts under a name (see BdWebView.addJsAbility).
 */
public interface IJsAbility {
}
