package com.baidu.searchcraft.browser.javascriptapi;

/**
 * Kinds of native events a page can watch through the Viaduct bridge.
 */
public enum WebEventType {
    /**
     * An event of a type the page has not registered builds no script.
     */
    SSWebEventTypeAsyncSearch,
    SSWebEventTypeVoice
}
