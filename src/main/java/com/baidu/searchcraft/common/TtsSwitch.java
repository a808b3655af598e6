/*
 * Combines a server-side enable flag with a per-user setting for text-to-speech. Both are held in
 * static booleans, and each getter calls refresh first, so every read goes back to
 * ResourceConfigManager and ModelDataDao. setTtsUserEnabled writes the user choice to the settings
 * store and then updates the cached value.
 */
package com.baidu.searchcraft.common;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.baidu.searchcraft.model.ModelDataDao;
import com.jhgd.zuoye3.ssk.R;

public final class TtsSwitch {
    public static final TtsSwitch INSTANCE = new TtsSwitch();
    private static final String disabledValue;
    private static final String enabledValue;
    private static final String ttsEnableKey;
    private static final String ttsEnableValue;
    private static boolean ttsEnabled = false;
    private static final String ttsSettingKey;
    private static boolean ttsUserEnabled = true;

    private TtsSwitch() {
    }

    static {
        // All keys and values come from resource strings, so an application context must exist
        // before this class is first loaded.
        String string = AppContext.AppContextHolder.getString(R.string.kSSConfigTTSEnable);
        ttsEnableKey = string;
        String string2 = AppContext.AppContextHolder.getString(R.string.kSSConfigTTSEnableValue);
        ttsEnableValue = string2;
        String string3 = AppContext.AppContextHolder.getString(R.string.kUserSettingIsEnableTTS);
        ttsSettingKey = string3;
        String string4 = AppContext.AppContextHolder.getString(R.string.kUserSettingEnableValue);
        enabledValue = string4;
        String string5 = AppContext.AppContextHolder.getString(R.string.kUserSettingDisableValue);
        disabledValue = string5;
    }

    /**
     * Each call re-reads the config and the user settings; the static field on its own is only the
     * result of the latest refresh.
     */
    public static boolean isTtsEnabled() {
        refresh();
        return ttsEnabled;
    }

    public static boolean isTtsUserEnabled() {
        refresh();
        return ttsUserEnabled;
    }

    /**
     * ttsEnabled is true only when the value returned for ttsEnableKey exactly equals
     * ttsEnableValue. The user flag defaults to true when no setting is stored; otherwise it is
     * true only when the stored text matches enabledValue, case-sensitively, so a stored
     * disabledValue or any other text gives false.
     */
    public static void refresh() {
        String configPath = ResourceConfigManager.instance.getConfigPath(ttsEnableKey);
        boolean z = true;
        ttsEnabled = Intrinsics.areEqual(configPath, ttsEnableValue);
        String userSetting = ModelDataDao.INSTANCE.getUserSetting(ttsSettingKey);
        if (!TextUtils.isEmpty(userSetting)) {
            z = StringsKt.equals(userSetting, enabledValue, false);
        }
        ttsUserEnabled = z;
    }

    /**
     * Persists enabledValue or disabledValue so that the next refresh reads back the same boolean.
     */
    public static void setTtsUserEnabled(boolean z) {
        ModelDataDao.INSTANCE.saveUserSettings(MapsKt.mapOf(TuplesKt.to(ttsSettingKey, z ? enabledValue : disabledValue)));
        ttsUserEnabled = z;
    }
}
