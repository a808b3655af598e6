// Stand-in for the web kernel SDK's connectivity helper: the active network's kind.
package com.baidu.webkit.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConectivityUtils {
    private ConectivityUtils() {
    }

    /** "wifi", "mobile" (and the like), "unknown" or "none". */
    @SuppressWarnings("deprecation")
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
    }
}
