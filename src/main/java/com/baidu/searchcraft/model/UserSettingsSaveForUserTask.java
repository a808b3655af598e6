/*
 * Prefixes each setting key with the user's id, then hands the new map to SaveUserSettingsTask and
 * runs it at once on the calling thread.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves settings of one user: each key is stored as "userId_key".
 */
public final class UserSettingsSaveForUserTask extends BaseTask {
    final HashMap<String, String> values;
    final String userId;

    UserSettingsSaveForUserTask(HashMap<String, String> values, String userId) {
        this.values = values;
        this.userId = userId;
    }

    @Override
    public void doTask() {
        // For userId "42" and key "theme" the key becomes "42_theme". A null userId gives
        // "null_theme", and an empty map passes an empty map on.
        HashMap<String, String> userValues = new HashMap<>();
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            userValues.put(this.userId + "_" + entry.getKey(), entry.getValue());
        }
        new SaveUserSettingsTask(userValues).doTask();
    }
}
