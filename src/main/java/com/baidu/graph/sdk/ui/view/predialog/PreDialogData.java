/*
 * Stores the server's dialog JSON and its version as strings in the SDK's shared preferences. It
 * builds a PreDialogTipMode for a key from the default strings, with any server values laid over
 * them. When the helper instance is missing, reads return an empty string and writes are dropped.
 */
package com.baidu.graph.sdk.ui.view.predialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.graph.sdk.models.PreDialogTipMode;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import org.json.JSONObject;

/**
 * The permission and tip dialog texts the server config sends ({"authorize": {"message", "image",
 * "left", "right"}, ...}); the defaults come from the app's strings.
 */
public class PreDialogData {
    private static final String KEY_DATA = "pre_dialog_data";
    private static final String KEY_VERSION = "pre_dialog_version";

    /**
     * Null when SharePreferencesHelper has no instance; get and put treat that as no stored data.
     */
    private static SharedPreferences prefs() {
        return SharePreferencesHelper.INSTANCE == null ? null : SharePreferencesHelper.INSTANCE.getSharePreferences();
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getPreDialogData() {
        return get(KEY_DATA);
    }

    public static void setPreDialogData(String json) {
        put(KEY_DATA, json);
    }

    public static String getPreDialogVersion() {
        return get(KEY_VERSION);
    }

    public static void setPreDialogVersion(String version) {
        put(KEY_VERSION, version);
    }

    public static String getEditTips() {
        return SharePreferencesHelper.INSTANCE == null ? "" : SharePreferencesHelper.INSTANCE.getEditTips();
    }

    /** The dialog for key with buttonNumber buttons: server texts where given, else the defaults. */
    public static PreDialogTipMode parseDialogJson(Context context, String key, int buttonNumber) {
        // Defaults come first: the default message, no image, the button count as text, and the
        // cancel and title strings as the two button texts. Missing or bad JSON therefore still
        // gives a complete dialog.
        PreDialogTipMode mode = new PreDialogTipMode(key,
                context.getString(com.baidu.graph.sdk.R.string.camera_authorize_dialog_default_message), null,
                String.valueOf(buttonNumber),
                context.getString(com.baidu.graph.sdk.R.string.cancel),
                context.getString(com.baidu.graph.sdk.R.string.camera_authorize_dialog_title));
        String data = getPreDialogData();
        if (!TextUtils.isEmpty(data)) {
            try {
                // A key that is absent, or not an object, leaves the defaults unchanged.
                JSONObject item = new JSONObject(data).optJSONObject(key);
                if (item != null) {
                    // Each missing field keeps its current value, except image, which becomes
                    // null. For example, {"authorize":{"right":"OK"}} changes only the right
                    // button text for "authorize".
                    mode.setDialogMessage(item.optString("message", mode.getDialogMessage()));
                    mode.setDialogImage(item.optString("image", null));
                    mode.setLeftButtonText(item.optString("left", mode.getLeftButtonText()));
                    mode.setRightButtonText(item.optString("right", mode.getRightButtonText()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mode;
    }
}
