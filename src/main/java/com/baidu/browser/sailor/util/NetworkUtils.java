package com.baidu.browser.sailor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.browser.core.BdCore;

/**
 * The kernel's view of the active network, for statistics.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        // Any failure, such as a null context, counts as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) BdCore.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** "WIFI", "MOBILE" and the like, or "none" when offline. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // String.valueOf turns a null type name into "null" rather than returning null.
        return info == null ? "none" : String.valueOf(info.getTypeName());
    }

    /** The mobile network's kind (such as "LTE"), or "" when it has none. */
    @SuppressWarnings("deprecation")
    public static String getNetworkSubtype() {
        NetworkInfo info = activeNetwork();
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    /** Statistics are sent only while a network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isUploadAllowed() {
        NetworkInfo info = activeNetwork();
        // A network that is active but still connecting does not allow uploads.
        return info != null && info.isConnected();
    }
}
