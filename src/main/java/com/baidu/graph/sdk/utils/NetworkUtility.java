/*
 * Static wrappers that report whether any network, or a Wi-Fi network, is connected by asking
 * NetUtils.INSTANCE with the given context.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;

public final class NetworkUtility {
    private NetworkUtility() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.INSTANCE.isNetworkConnected(context);
    }

    public static boolean isWifiNetworkConnected(Context context) {
        return NetUtils.INSTANCE.isWifiNetworkConnected(context);
    }
}
