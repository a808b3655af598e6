// Stand-in for the web kernel's BdSailorClient: the host app's hooks for starting and stopping location.
package com.baidu.browser.sailor;

public class BdSailorClient {
    /** Returns whether the host started a location request; the kernel asks none by itself. */
    public boolean onStartLocation() {
        return false;
    }

    public void onStopLocation() {
    }
}
