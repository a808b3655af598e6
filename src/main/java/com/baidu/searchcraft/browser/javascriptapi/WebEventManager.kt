package com.baidu.searchcraft.browser.javascriptapi

/**
 * Remembers which native events the current page watches and turns an event into the script that
 * fires it on the page's window.
 */
class WebEventManager {
    /**
     * A set, so registering twice keeps one entry and one unregister removes it.
     */
    private val registered = HashSet<WebEventType>()

    fun register(type: WebEventType) {
        registered.add(type)
    }

    fun unregister(type: WebEventType) {
        registered.remove(type)
    }

    fun isRegistered(type: WebEventType): Boolean = registered.contains(type)

    fun clear() {
        registered.clear()
    }

    /**
     * An event the page does not watch gives an empty script.
     */
    fun buildEventScript(event: SSWebEvent): String {
        if (!isRegistered(event.type)) {
            return ""
        }
        // event.toJsCode() must define e; the function wrapper keeps it out of page globals.
        return "(function(){" + event.toJsCode() + "window.dispatchEvent(e);})();"
    }
}
