/*
 * Reads the AR settings stored in the client config: version, library and feature-zip URLs, and
 * their MD5 sums. It also keeps two flags in the config preferences: whether the JNI library is
 * usable and whether detection has succeeded once. When prefs(null) returns null, flag reads give
 * false and writes are dropped.
 */
package com.baidu.graph.sdk.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.graph.sdk.models.ARConfModel;

/** The AR files that have been downloaded, as ARFileRequest records them. */
public final class ARConfUtils {
    private static final String KEY_DETECT_SUCCESS_ONCE = "ar_detect_success_once";
    private static final String KEY_JNI_AVAILABLE = "ar_jni_library_available";

    private ARConfUtils() {
    }

    public static ARConfModel getARConfData() {
        String version = ClientConfigUtils.getString("ar_version", null);
        // No stored version means no AR config at all, so callers get null rather than a model
        // with empty fields.
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        ARConfModel model = new ARConfModel();
        model.setVersion(version);
        model.setJniLibraryMD5(ClientConfigUtils.getString("ar_jni_library_md5", null));
        model.setJniLibraryUrl(ClientConfigUtils.getString("ar_jni_library_url", null));
        model.setFeatureZipMD5(ClientConfigUtils.getString("ar_feature_zip_md5", null));
        model.setFeatureZipUrl(ClientConfigUtils.getString("ar_feature_zip_url", null));
        return model;
    }

    public static String getJniLibraryMd5() {
        return ClientConfigUtils.getString("ar_jni_library_md5", null);
    }

    public static String getFeatureZipMd5() {
        return ClientConfigUtils.getString("ar_feature_zip_md5", null);
    }

    public static boolean getJniLibraryAvailable() {
        // Gives false when no preferences are available, the same as a flag that was never set.
        SharedPreferences sp = ClientConfigUtils.prefs(null);
        return sp != null && sp.getBoolean(KEY_JNI_AVAILABLE, false);
    }

    public static void setJniLibraryAvailable(boolean available) {
        SharedPreferences sp = ClientConfigUtils.prefs(null);
        if (sp != null) {
            sp.edit().putBoolean(KEY_JNI_AVAILABLE, available).apply();
        }
    }

    public static boolean getDetectSuccessOnce() {
        // Same rule as the JNI flag: no preferences or never set reads as false.
        SharedPreferences sp = ClientConfigUtils.prefs(null);
        return sp != null && sp.getBoolean(KEY_DETECT_SUCCESS_ONCE, false);
    }

    public static void setDetectSuccessOnce(boolean value) {
        SharedPreferences sp = ClientConfigUtils.prefs(null);
        if (sp != null) {
            sp.edit().putBoolean(KEY_DETECT_SUCCESS_ONCE, value).apply();
        }
    }
}
