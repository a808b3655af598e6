/*
 * Singleton wrapper around the app's default SharedPreferences that stores the cached sids string
 * and the log buffer size, with each setter writing synchronously through commit.
 */
package com.baidu.graph.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LogSharedPreferencesController {

    private static LogSharedPreferencesController controller;

    private SharedPreferences mSharedPreferences;

    private SharedPreferences.Editor mEditor;

    private static final String KEY_CACHED_SIDS = "cachedSids";

    private static final String KEY_CACHED_NUMBER = "cachedNumber";

    private static final String KEY_LOG_LAST_UPLOAD_TIME = "log_last_upload_time";

    /**
     * 获取实例
     */
    public static LogSharedPreferencesController getInstance(Context context) {
        // Built on the first call with that call's context; contexts passed later are ignored.
        if (controller == null) {
            controller = new LogSharedPreferencesController(context);
        }
        return controller;
    }

    private LogSharedPreferencesController(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is kept and reused by every setter.
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 获取缓存的sids
     */
    public String getCachedSidsPre() {
        // Returns an empty string when nothing has been stored.
        return mSharedPreferences.getString(KEY_CACHED_SIDS, "");
    }

    /**
     * 设置缓存的sids
     */
    public void setCachedSidsPre(String sids) {
        mEditor.putString(KEY_CACHED_SIDS, sids);
        mEditor.commit();
    }

    /**
     * 获取缓存的条目数目，当达到条目要求的时候才存到数据库
     *
     * @return 缓存条目数目
     */
    public int getCachedNumber() {
        // Falls back to 20 entries when no count has been stored.
        return mSharedPreferences.getInt(KEY_CACHED_NUMBER, 20);
    }

    /**
     * 设置缓存条目数目
     *
     * @param cachedNum 数据库缓存条目
     */
    public void setCachedNumberPre(int cachedNum) {
        mEditor.putInt(KEY_CACHED_NUMBER, cachedNum);
        mEditor.commit();
    }
}
