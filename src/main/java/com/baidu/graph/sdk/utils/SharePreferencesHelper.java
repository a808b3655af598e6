/*
 * Keeps one static SharedPreferences handle for the "Setting" file and exposes typed getters and
 * setters for fixed keys on it. The handle is null until getSharePreferences(Context) opens the
 * file or setSharePreferences supplies one. Until then every getter returns its default (empty
 * string, false, 0 or 20) and every setter silently does nothing. Static and instance methods read
 * the same static field, and instance methods are reached through INSTANCE, which the static
 * initializer fills when the class loads. Each setter commits at once, so the write happens
 * synchronously on the calling thread and its success result is ignored.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * Final with a private constructor, so no subclass and no second instance can be made outside this
 * class.
 */
public final class SharePreferencesHelper {

    /**
     * Static, so it is shared by the static and instance accessors alike; every accessor checks it
     * for null before use.
     */
    private static SharedPreferences sharePreferences = null;
    private static String sharedPreferencesNameConfigefile = "Setting";
    private static String KEY_EDIT_GESTURE_COUNT = "gestureCount";
    private static String KEY_USE_JNI = "use_jni";
    private static String KEY_MULTI_SCREEN = "multiScreen";
    private static String KEY_EDIT_TIPS = "editTips";
    private static String KEY_EDIT_GESTURE_TIPS = "editGestureTips";
    private static String KEY_CACHED_NUMBER = "cachedNumber";
    private static String KEY_CACHED_SIDS = "cachedSids";
    private static String KEY_LAST_SESSION = "last_session";
    private static final String KEY_TIME_OUT = "timeOut";
    private static String KEY_DEVICE_INFO = "deviceInfo";
    private static String KEY_CPU_INFO = "cpuInfo";
    private static String KEY_CPU_INFO_PLAIN = "plain_cpuInfo";
    private static String TYPE_CUSTOM_DATA = "type_custom_data";
    private static String TYPE_CUSTOM_DATA_VERSION = "type_custom_data_version";
    private static String BARCODE_GUIDE_SHOW = "barcode_guide_show";
    /**
     * Assigned by the private constructor during class initialization, so it is non-null by the
     * time outside code can read it.
     */
    public static SharePreferencesHelper INSTANCE;

    static {
        new SharePreferencesHelper();
    }

    /**
     * Publishes the instance through INSTANCE; the static block is the only caller shown, so
     * exactly one instance exists.
     */
    private SharePreferencesHelper() {
        INSTANCE = this;
    }

    /**
     * Returns the key name under which the last session is stored, not the stored value;
     * getLastSession reads the value.
     */
    public String getKEY_LAST_SESSION() {
        return KEY_LAST_SESSION;
    }

    public static SharedPreferences getSharePreferences() {
        return sharePreferences;
    }

    /**
     * Replaces the handle unconditionally; passing null turns every getter back to its default and
     * every setter into a no-op.
     */
    public void setSharePreferences(SharedPreferences mSharePreferences) {
        sharePreferences = mSharePreferences;
    }

    /**
     * Opens the file lazily on the first call with mode 0 (Context.MODE_PRIVATE); later calls
     * return the cached handle, whatever context they pass.
     */
    public SharedPreferences getSharePreferences(Context context) {
        if (sharePreferences == null) {
            sharePreferences = context.getSharedPreferences(sharedPreferencesNameConfigefile, 0);
        }
        return sharePreferences;
    }

    /**
     * Returns false both when nothing is stored and when the handle is unset, so callers cannot
     * tell the two cases apart.
     */
    public boolean getUseJni() {
        if (sharePreferences != null){
            return sharePreferences.getBoolean(KEY_USE_JNI, false);
        }
        return false;
    }

    /**
     * Only the value 1 stores true; any other int, such as 0 or 2, stores false.
     */
    public void setUseJni(int useJni) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean(KEY_USE_JNI, useJni == 1);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    /**
     * Static, unlike most accessors here, so it can be called without INSTANCE; returns 0 when
     * nothing is stored or the handle is not set.
     */
    public static int getEditGestureCount() {
        if (sharePreferences != null) {
            return sharePreferences.getInt(KEY_EDIT_GESTURE_COUNT, 0);
        }
        return 0;
    }

    /**
     * The stored count is overwritten, not incremented, so callers pass the new total.
     */
    public static void setEditGestureCount(int gestureCount) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putInt(KEY_EDIT_GESTURE_COUNT, gestureCount);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public void setMultiScreenData(String data) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_MULTI_SCREEN, data);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    /**
     * Returns "" both when the handle is unset and when the key is absent, and never null.
     */
    public String getMultiScreenData() {
        if (sharePreferences != null) {
            String data = sharePreferences.getString(KEY_MULTI_SCREEN, "");
            if (data != null) {
                return data;
            }
        }
        return "";
    }

    public void setEditTips(String tips) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_EDIT_TIPS, tips);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public String getEditTips() {
        if (sharePreferences != null) {
            String tips = sharePreferences.getString(KEY_EDIT_TIPS, "");
            if (tips != null) {
                return tips;
            }
        }
        return "";
    }

    /**
     * Edit tips and edit gesture tips use separate keys, so setting one leaves the other
     * unchanged.
     */
    public void setEditGestureTips(String tips) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_EDIT_GESTURE_TIPS, tips);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public String getEditGestureTips() {
        if (sharePreferences != null) {
            String tips = sharePreferences.getString(KEY_EDIT_GESTURE_TIPS, "");
            if (tips != null) {
                return tips;
            }
        }
        return "";
    }

    /**
     * Static counterpart of saveLastSession that reads the value stored under KEY_LAST_SESSION.
     */
    public static String getLastSession() {
        if (sharePreferences != null) {
            String val = sharePreferences.getString(KEY_LAST_SESSION, "");
            if (val != null) {
                return val;
            }
        }
        return "";
    }

    public static void saveLastSession(String newVal) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_LAST_SESSION, newVal);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    /**
     * Writes all entries through one editor and a single commit, so they are saved together rather
     * than as separate writes. It uses the static getter, so nothing is written while the handle
     * is unset. An empty map is skipped, while a null map throws NullPointerException at
     * isEmpty().
     */
    public void saveStringByMap(Map<String, String> attrs) {
        if (!attrs.isEmpty()) {
            SharedPreferences sp = SharePreferencesHelper.INSTANCE.getSharePreferences();
            if (sp != null) {
                SharedPreferences.Editor shareEditor = sp.edit();
                if (shareEditor != null) {
                    for (Map.Entry<String, String> entry : attrs.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if(shareEditor != null){
                            shareEditor.putString(key, value);
                        }
                    }
                    if(shareEditor != null){
                        shareEditor.commit();
                    }
                }
            }
        }
    }

    public void saveBooleanByMap(Map<String, Boolean> attrs) {
        if (!attrs.isEmpty()) {
            SharedPreferences sp = SharePreferencesHelper.INSTANCE.getSharePreferences();
            if (sp != null) {
                SharedPreferences.Editor shareEditor = sp.edit();
                if (shareEditor != null) {
                    // Each Boolean is unboxed for putBoolean, so a null value in the map throws
                    // NullPointerException before the commit and none of the batch is saved.
                    for (Map.Entry<String, Boolean> entry : attrs.entrySet()) {
                        String key = entry.getKey();
                        Boolean value = entry.getValue();
                        if (shareEditor != null) {
                            shareEditor.putBoolean(key, value);
                        }
                    }
                    if(shareEditor != null){
                        shareEditor.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns "" when no sids have been saved; setCachedSidsPre stores the string exactly as
     * given.
     */
    public String getCachedSidsPre() {
        if (sharePreferences != null) {
            String val = sharePreferences.getString(KEY_CACHED_SIDS, "");
            if (val != null) {
                return val;
            }
        }

        return "";
    }

    public void setCachedSidsPre(String content) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_CACHED_SIDS, content);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    /**
     * Defaults to 20 both when nothing is stored and when the handle is unset.
     */
    public int getCachedNumber() {
        if (sharePreferences != null) {
            return sharePreferences.getInt(KEY_CACHED_NUMBER, 20);
        }
        return 20;
    }

    public void setCachedNumberPre(int number) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putInt(KEY_CACHED_NUMBER, number);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public void setDeviceInfo(String info) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_DEVICE_INFO, info);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public String getDeviceInfo() {
        if (sharePreferences != null) {
            String info = sharePreferences.getString(KEY_DEVICE_INFO, "");
            if (info != null) {
                return info;
            }
        }
        return "";
    }

    public void setCpuInfo(String info) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_CPU_INFO, info);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public String getCpuInfo() {
        if (sharePreferences != null) {
            String info = sharePreferences.getString(KEY_CPU_INFO, "");
            if (info != null) {
                return info;
            }
        }
        return "";
    }
    /**
     * The plain and the regular CPU info use separate keys, so the two values are stored and read
     * independently.
     */
    public void setPlainCpuInfo(String info) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(KEY_CPU_INFO_PLAIN, info);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public String getPlainCpuInfo() {
        if (sharePreferences != null) {
            String info = sharePreferences.getString(KEY_CPU_INFO_PLAIN, "");
            if (info != null) {
                return info;
            }
        }
        return "";
    }
    /**
     * Overwrites the whole stored string each time, without merging it with the earlier value.
     */
    public void setTypeCustomData(String data) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences
                    .edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(TYPE_CUSTOM_DATA, data);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }
    /**
     * Uses the caller's netUrl itself as the key, so each URL maps to its local path in the same
     * file as the fixed keys above.
     */
    public static void setTypeCustomImageCachePath(String netUrl,String localUrl) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences
                    .edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(netUrl, localUrl);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }

    public void setTypeCustomVersion(String version) {
        // Null or empty versions are skipped, so the previously stored version stays in place.
        if(!TextUtils.isEmpty(version)){
            if (sharePreferences != null) {
                SharedPreferences.Editor editor = sharePreferences
                        .edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.putString(TYPE_CUSTOM_DATA_VERSION, version);
                    if (updated != null) {
                        updated.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns "" until a non-empty version has been stored.
     */
    public String getTypeCustomVersion() {
        if (sharePreferences != null) {
            String info = sharePreferences.getString(TYPE_CUSTOM_DATA_VERSION,
                    "");
            if (info != null) {
                return info;
            }
        }
        return "";
    }
    /**
     * Static reader for the string written by setTypeCustomData, or "" when there is none.
     */
    public static String getTypeCustomModelData() {
        if (sharePreferences != null) {
            String info = sharePreferences.getString(TYPE_CUSTOM_DATA, "");
            if (info != null) {
                return info;
            }
        }
        return "";
    }

    /**
     * Stays false until setBarcodeGuideShow(true) has been committed, and is false while the
     * handle is unset.
     */
    public boolean getBarcodeGuideShow() {
        if (sharePreferences != null) {
            return sharePreferences.getBoolean(BARCODE_GUIDE_SHOW, false);
        }
        return false;
    }

    public void setBarcodeGuideShow(boolean show) {
        if (sharePreferences != null) {
            SharedPreferences.Editor editor = sharePreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean(BARCODE_GUIDE_SHOW, show);
                if (updated != null) {
                    updated.commit();
                }
            }
        }
    }
}
