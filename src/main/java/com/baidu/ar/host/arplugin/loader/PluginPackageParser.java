package com.baidu.ar.host.arplugin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PluginPackageParser {

    /**
     * @return the package info of the archive, or null when it is no package
     */
    public static PackageInfo parsePackage(Context context, String filePath) {
        // Flags 0 request only the basic package fields, without components or signatures.
        return context.getPackageManager().getPackageArchiveInfo(filePath, 0);
    }
}
