// Stand-in for the AR SDK's DeviceSupportAbility: describes this device for the AR blacklist check.
package com.baidu.ar;

import android.content.Context;
import android.os.Build;

public class DeviceSupportAbility {
    public static String getBlacklistParams(Context context, Object extra) {
        return "model=" + Build.MODEL + "&manufacturer=" + Build.MANUFACTURER + "&sdk=" + Build.VERSION.SDK_INT;
    }
}
