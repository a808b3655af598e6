/*
 * An async-search event that writes itself out as JavaScript. The base class emits the Event
 * creation, and toJsCode here adds the key, a fixed tn, and the query and params fields.
 */
package com.baidu.searchcraft.browser.javascriptapi;

import com.baidu.searchcraft.library.utils.searchurl.UrlUtils;

public final class SSAsyncSearchWebEvent extends SSWebEvent {
    private AsyncSearchEventKey key;
    private String params;
    private String query;

    public SSAsyncSearchWebEvent() {
        super(WebEventType.SSWebEventTypeAsyncSearch);
    }

    public final AsyncSearchEventKey getKey() {
        return this.key;
    }

    public final void setKey(AsyncSearchEventKey key) {
        this.key = key;
    }

    public final String getParams() {
        return this.params;
    }

    public final void setParams(String params) {
        this.params = params;
    }

    public final String getQuery() {
        return this.query;
    }

    /**
     * The query is stored after UrlUtils.normalizeUrl, so getQuery returns the normalized form,
     * not the raw argument.
     */
    public final void setQuery(String query) {
        this.query = UrlUtils.Companion.normalizeUrl(query);
    }

    /**
     * Maps input, submit and cancel to their event names; a null key gives an empty string.
     */
    private final String getKeyStr() {
        String str = "";
        AsyncSearchEventKey asyncSearchEventKey = this.key;
        if (asyncSearchEventKey != null) {
            switch (asyncSearchEventKey) {
                case SSAsyncSearchEventKeyInput:
                    str = "search_input";
                    break;
                case SSAsyncSearchEventKeySubmit:
                    str = "search_submit";
                    break;
                case SSAsyncSearchEventKeyCancel:
                    str = "search_cancel";
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    @Override
    public String toJsCode() {
        // Values are pasted into single-quoted JS literals, so an unset query or params prints as
        // the text null, e.g. e.query='null'.
        return super.toJsCode() + "  e.key='" + getKeyStr() + "';  e.tn='secr';  e.query='" + this.query + "';  e.params='" + this.params + "'; ";
    }
}
