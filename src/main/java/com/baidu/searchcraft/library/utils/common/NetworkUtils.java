/*
 * Classifies the active network connection for reporting. getNetworkType maps the active
 * ConnectivityManager network to a NetworkType, which getNetworkTypeValue and getNetworkTypeName
 * turn into string codes or labels. getNetworkInfoCode builds a separate "apn_subtype" code from
 * the APN table and the raw subtype. All methods reach the connection through
 * AppContext.AppContextHolder's context, and having no connection gives NET_NO or "0_0".
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {

    /**
     * Maps mobile APN names to numeric codes, looked up by exact, case-sensitive key in
     * getNetworkInfoCode; a name missing from the table leaves the code at 0.
     */
    private static Map<String, Integer> apnCodes = new HashMap<>();
    static {
        apnCodes.put("3gnet", 21);
        apnCodes.put("3gwap", 22);
        apnCodes.put("cmnet", 31);
        apnCodes.put("uninet", 32);
        apnCodes.put("ctnet", 33);
        apnCodes.put("cmwap", 41);
        apnCodes.put("uniwap", 42);
        apnCodes.put("ctwap", 43);
    }

    /**
     * Each constant carries the string that getNetworkTypeValue returns; for example, NET_WIFI
     * gives "1_0".
     */
    public enum NetworkType {
        // 网络状态
        NET_NO("net_no"),
        NET_2G("2_0"),
        NET_3G("3_0"),
        NET_4G("4_0"),
        NET_WIFI("1_0"),
        NET_UNKNOWN("net_unknown");

        private String name;
        NetworkType(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
    }

    public static String getNetworkTypeValue() {
        return getNetworkType().getName();
    }

    public static NetworkType getNetworkType() {
        // NET_NO stays when there is no manager, no active network, or the network is neither
        // connected nor connecting.
        NetworkType netType = NetworkType.NET_NO;
        ConnectivityManager mgr = (ConnectivityManager) AppContext.AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (mgr != null) {
            info = mgr.getActiveNetworkInfo();
        }
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile subtypes are grouped into 2G, 3G and 4G; any subtype not listed, such
                    // as NETWORK_TYPE_NR or NETWORK_TYPE_UNKNOWN, gives NET_UNKNOWN.
                    switch (info.getSubtype()) {
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = NetworkType.NET_2G;
                            break;
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = NetworkType.NET_3G;
                            break;
                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = NetworkType.NET_4G;
                            break;
                        default:
                            netType = NetworkType.NET_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = NetworkType.NET_WIFI;
                    break;
                // Connected transports other than mobile and Wi-Fi, such as ethernet, give
                // NET_UNKNOWN.
                default:
                    netType = NetworkType.NET_UNKNOWN;
                    break;
            }
        }
        return netType;
    }

    public static String getNetworkInfoCode() {
        String ret;
        try {
            int apnType = 0;
            int networkTypeCode = 0;
            ConnectivityManager connMgr = (ConnectivityManager) AppContext.AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    apnType = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The extra info string is used as the APN key; a null value, an unlisted name
                    // or a different letter case such as "CMNET" misses the table and leaves
                    // apnType 0.
                    String netMode = networkInfo.getExtraInfo();
                    if (apnCodes.get(netMode) != null) {
                        apnType = apnCodes.get(netMode).intValue();
                    }
                }
                // The raw subtype is taken for any connected network, not only mobile ones.
                networkTypeCode = networkInfo.getSubtype();
            }
            // Wi-Fi with subtype 0 gives "1_0"; a mobile network whose extra info is "cmnet" on
            // LTE (subtype 13) gives "31_13"; no active connection gives "0_0".
            ret = apnType + "_" + networkTypeCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception falls back to the same "0_0" as having no connection.
            ret = "0_0";
        }
        return ret;
    }

    public static String getNetworkTypeName() {
        // NET_NO and NET_UNKNOWN both match no case and keep "Unknown".
        String ret = "Unknown";
        switch (getNetworkType()) {
            case NET_WIFI:
                ret = "WIFI";
                break;
            case NET_2G:
                ret = "2G";
                break;
            case NET_3G:
                ret = "3G";
                break;
            case NET_4G:
                ret = "4G";
                break;
        }
        return ret;
    }
}
