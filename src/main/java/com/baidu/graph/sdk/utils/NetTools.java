/*
 * Classifies the active network into a NetState: no connection, Wi-Fi, a mobile generation guessed
 * from the subtype, or unknown for other connected types. Each state carries a short lower-case
 * label.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetTools {
    public enum NetState {
        NET_NO("no"), NET_2G("2g"), NET_3G("3g"), NET_4G("4g"), NET_WIFI("wifi"), NET_UNKNOWN("unknown");

        /**
         * A label separate from the enum's name(): NET_WIFI.name() is "NET_WIFI" but getName()
         * gives "wifi".
         */
        private final String name;

        NetState(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private NetTools() {
    }

    public static NetState getNetStatus(Context context) {
        // A null context, a missing service, no active network or a network that isn't connected
        // all end as NET_NO.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, give
        // NET_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            // Every mobile subtype not listed above, including unknown ones and generations newer
            // than LTE, counts as 3G.
            default:
                return NetState.NET_3G;
        }
    }

    /** Name of the current network state, e.g. "wifi". */
    public static String netState(Context context) {
        return getNetStatus(context).getName();
    }
}
