/*
 * Base for events sent to a web page. It holds a fixed event type and writes the JS that creates
 * an Event of the matching name, and subclasses append fields to that snippet.
 */
package com.baidu.searchcraft.browser.javascriptapi;

import com.baidu.browser.core.INoProGuard;

public class SSWebEvent implements INoProGuard {
    private final WebEventType type;

    public SSWebEvent(WebEventType eventType) {
        this.type = eventType;
    }

    public final WebEventType getType() {
        return this.type;
    }

    /**
     * Types other than async search and voice give an empty event name.
     */
    public final String getTypeName() {
        String str = "";
        WebEventType webEventType = this.type;
        switch (webEventType) {
            case SSWebEventTypeAsyncSearch:
                str = "search_baidu";
                break;
            case SSWebEventTypeVoice:
                str = "voice_baidu";
                break;
            default:
                break;
        }
        return str;
    }

    public String toJsCode() {
        return "var e=new Event('" + getTypeName() + "');";
    }
}
