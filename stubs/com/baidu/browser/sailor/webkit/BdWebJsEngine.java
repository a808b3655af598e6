// Stand-in for the web kernel's JS engine of a view: the interfaces that kernel features hand to
// pages' scripts, each under its own name.
package com.baidu.browser.sailor.webkit;

public final class BdWebJsEngine {
    private BdWebJsEngine() {
    }

    public abstract static class JsInterface {
        /** The name the page's scripts reach this object by, or null when it is only called from Java. */
        public abstract String getInterfaceName();
    }
}
