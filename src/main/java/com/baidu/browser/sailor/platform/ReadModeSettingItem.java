package com.baidu.browser.sailor.platform;

import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * The read mode setting of one view: its setting type and the view.
 */
public class ReadModeSettingItem {
    /**
     * Both fields are final: a changed setting needs a new item.
     */
    private final int type;
    private final BdWebView webView;

    public ReadModeSettingItem(int type, BdWebView webView) {
        this.type = type;
        this.webView = webView;
    }

    public int getType() {
        return type;
    }

    public BdWebView getWebView() {
        return webView;
    }
}
