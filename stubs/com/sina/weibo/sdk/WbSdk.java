// Stand-in for the Weibo SDK's WbSdk: install keeps the app key; installed = the Weibo package is on the device.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
