/*
 * Default filter that admits every event; subclasses override isEventAllowed to narrow delivery.
 */
package com.baidu.browser.sailor.platform.eventcenter;

import com.baidu.browser.sailor.webkit.WebViewControl;

public class EventFilter {

    public boolean isEventAllowed(WebViewControl control, int eventId) {
        return true;
    }

}
