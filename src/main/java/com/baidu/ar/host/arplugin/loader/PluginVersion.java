/*
 * Parses a major.minor version name into two int fields.
 */
package com.baidu.ar.host.arplugin.loader;

import android.text.TextUtils;

public class PluginVersion {

    public int major;

    public int minor;

    /**
     * Accepts exactly two dot-separated parts: 1.5 gives 1 and 5, while 1.5.2, 1, 1. or an empty
     * name give null. A non-numeric part such as 1.x throws NumberFormatException.
     */
    public static PluginVersion parseVersion(String versionName) {
        PluginVersion version = null;
        if (!TextUtils.isEmpty(versionName)) {
            String[] version_array = versionName.split("\\.");
            if (2 == version_array.length) {
                version = new PluginVersion();
                version.major = Integer.parseInt(version_array[0]);
                version.minor = Integer.parseInt(version_array[1]);
            }
        }
        return version;
    }
}
