// Stand-in for the web kernel SDK's cloud settings download: the kernel's cloud server is not
// reachable here, so nothing is fetched and no cloud setting is set.
package com.baidu.webkit.sdk.internal.daemon;

import android.content.Context;

public final class CloudSettings {
    private CloudSettings() {
    }

    public static void tryToUpdataCloudSettings(Context context) {
    }
}
