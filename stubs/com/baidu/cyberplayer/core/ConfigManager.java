// Stand-in for the video player core's cloud config (com.baidu.cyberplayer): no config server here,
// values come from the app's preferences, with the caller's defaults.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigManager {
    private static final String PREFS = "cyberplayer_config";
    private static final ConfigManager INSTANCE = new ConfigManager();
    private SharedPreferences prefs;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Prefetch is allowed once the config is loaded, unless switched off under "prefetch". */
    public synchronized boolean canPrefetch() {
        return prefs != null && prefs.getBoolean("prefetch", true);
    }

    public long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
