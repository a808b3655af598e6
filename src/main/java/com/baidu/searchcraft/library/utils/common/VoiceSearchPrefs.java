/*
 * A process-wide singleton over the "voicesearch_sdk_old_sp_confs" preferences file, created from
 * the first context given to getInstance; later contexts are ignored. One Editor is opened at
 * construction and reused for every write, and commit() schedules its changes with apply.
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceSearchPrefs {
    private static VoiceSearchPrefs instance;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private VoiceSearchPrefs(Context context) {
        preferences = context.getSharedPreferences("voicesearch_sdk_old_sp_confs", Context.MODE_PRIVATE);
        // The editor is kept for the object's lifetime, so staged edits build up on this one
        // editor between apply calls.
        editor = preferences.edit();
    }

    public synchronized static VoiceSearchPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceSearchPrefs(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void commit() {
        editor.apply();
    }

    public long getFirstTimeInVoice() {
        // Returns 0 when the key has never been stored.
        return getLong("first_time_in_voice", 0);
    }

    /**
     * Records whether voice recognition has been used.
     *
     * @param value whether voice recognition has been used
     */
    public void setHasUsedVoiceRecog(boolean value) {
        putBoolean("key_has_used_voice_recog", value);
    }
}
