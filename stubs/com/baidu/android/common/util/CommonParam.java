// Stand-in for the maker's device id SDK (CUID): an id made once per install and kept in preferences.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class CommonParam {

    private CommonParam() {
    }

    public static synchronized String getCUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }
}
