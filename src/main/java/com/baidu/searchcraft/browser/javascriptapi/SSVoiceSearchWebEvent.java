/*
 * A voice-search event whose toJsCode adds to the base Event snippet: a key for the voice phase
 * and a data field that joins query and params.
 */
package com.baidu.searchcraft.browser.javascriptapi;

import com.baidu.searchcraft.library.utils.searchurl.UrlUtils;

public final class SSVoiceSearchWebEvent extends SSWebEvent {
    private VoiceSearchEventKey key;
    private String params;
    private String query;

    public SSVoiceSearchWebEvent() {
        super(WebEventType.SSWebEventTypeVoice);
    }

    public final VoiceSearchEventKey getKey() {
        return this.key;
    }

    public final void setKey(VoiceSearchEventKey key) {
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

    public final void setQuery(String query) {
        // Stored after normalization through UrlUtils, as in the async-search event.
        this.query = UrlUtils.Companion.normalizeUrl(query);
    }

    /**
     * Input start, ongoing input, input end and command map to their event names; a null key gives
     * an empty key string.
     */
    private final String getKeyStr() {
        String str = "";
        VoiceSearchEventKey voiceSearchEventKey = this.key;
        if (voiceSearchEventKey != null) {
            switch (voiceSearchEventKey) {
                case SSVoiceEventKeyInputStart:
                    str = "input_start";
                    break;
                case SSVoiceEventKeyInputing:
                    str = "inputing";
                    break;
                case SSVoiceEventKeyInputEnd:
                    str = "input_end";
                    break;
                case SSVoiceEventKeyCommand:
                    str = "command";
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    @Override
    public String toJsCode() {
        // Query and params are joined with no separator. For example, "abc" and "x=1" give
        // e.data='abcx=1', and either one unset adds the text null.
        return super.toJsCode() + "  e.key='" + getKeyStr() + "';  e.data='" + this.query + "" + this.params + "'; ";
    }
}
