/*
 * Static helpers for the app switch feature: file and preference names, version packing, finding
 * activities that resolve an intent, and a Wi-Fi check that also warns when no network is present.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.browser.sailor.util.ResourceUtil;

import java.util.List;

public final class AppSwitchUtil {

    /**
     * Computed once at class load from the external storage root, with the APK path built on top
     * of it.
     */
    public static final String appSwitchDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baidu/appswitch/";

    public static String browserApkPath = appSwitchDir + "BaiduBrowser.apk";

    /**
     * Also used by AppSwitchAdapter as the name of the SharedPreferences file that holds the
     * config JSON.
     */
    public static String processName = "com.baidu.android.appswitchsdk:web";

    /**
     * Packs a four-part dotted version into one number, 8 bits per part.
     */
    public static long parseVersion(String arr) {
        long ver = 0;
        long aver[] = new long[4];
        String[] a = arr.split("\\.", 4);
        aver[0] = Long.parseLong(a[0]);
        aver[1] = Long.parseLong(a[1]);
        aver[2] = Long.parseLong(a[2]);
        aver[3] = Long.parseLong(a[3]);
        ver += (aver[0] << 24 | aver[1] << 16 | aver[2] << 8 | aver[3]);
        return ver;
    }

    public static List<ResolveInfo> queryLaunchers(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category,
        // which is what implicit starts use.
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // An available network that is not Wi-Fi returns false with no message. Only a missing or
        // unavailable network shows the no-network toast.
        if (networkInfo != null && networkInfo.isAvailable()) {
            isWifi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        } else {
            int stringNoNetwork = ResourceUtil.getStringId(context, "sailor_appswitch_no_network");
            Toast.makeText(context, context.getResources().getString(stringNoNetwork),
                    Toast.LENGTH_SHORT).show();
        }
        return isWifi;
    }
}
