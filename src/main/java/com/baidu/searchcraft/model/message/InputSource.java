/*
 * Names the two pages that input can come from.
 */
package com.baidu.searchcraft.model.message;

public enum InputSource {
    eInputSourceHomePage,
    eInputSourceBrowserPage
}
