// Stand-in for the web kernel's global settings: the values of the cloud settings that have been
// received (see daemon.CloudSettings); none while no cloud server is reachable.
package com.baidu.webkit.sdk.internal.blink;

import java.util.HashMap;
import java.util.Map;

public final class WebSettingsGlobalBlink {
    private static final Map<String, String> sCloudSettings = new HashMap<String, String>();

    private WebSettingsGlobalBlink() {
    }

    public static synchronized String GetCloudSettingsValue(String key) {
        return sCloudSettings.get(key);
    }
}
