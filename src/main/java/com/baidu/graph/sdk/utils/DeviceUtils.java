/*
 * Reports device details: the model from Build and a short CPU description built from
 * /proc/cpuinfo, the core count and the first supported ABI. Reading cpuinfo never throws; an
 * unreadable file or any error gives an empty array.
 */
package com.baidu.graph.sdk.utils;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The lines of /proc/cpuinfo, or an empty array. */
    public static String[] getCpuInfoArray() {
        File file = new File("/proc/cpuinfo");
        if (!file.canRead()) {
            return new String[0];
        }
        try {
            String text = StreamUtils.streamToString(new FileInputStream(file));
            return text == null ? new String[0] : text.split("\n");
        } catch (Exception e) {
            return new String[0];
        }
    }

    /** The cpu's name, cores and ABI as plain text. */
    public static String getCpuInfoPlainStr() {
        String hardware = "";
        // Scans each line of key: value form; when both "Hardware" and "model name" appear, or one
        // appears twice, the last one wins. Lines without a colon, or starting with one, are
        // skipped.
        for (String line : getCpuInfoArray()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware") || key.equals("model name")) {
                    hardware = line.substring(colon + 1).trim();
                }
            }
        }
        // E.g. "hardware=X;cores=8;abi=arm64-v8a"; hardware stays empty when no matching line
        // exists.
        return "hardware=" + hardware + ";cores=" + Runtime.getRuntime().availableProcessors()
                + ";abi=" + (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
    }

    /** The cpu info sent with the config request. */
    public static String getCpuInfo() {
        return getCpuInfoPlainStr();
    }
}
