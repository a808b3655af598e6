/*
 * Gates wake-up on two conditions: a server config flag together with a model file that exists on
 * disk, plus a separate user setting. Both results are cached in static booleans that every getter
 * refreshes before returning, and setWakeUpUserEnabled persists the user choice before updating
 * its cache.
 */
package com.baidu.searchcraft.common;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.DirUtils;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.baidu.searchcraft.model.ModelDataDao;
import com.jhgd.zuoye3.ssk.R;

public final class WakeUpSwitch {
    public static final WakeUpSwitch INSTANCE = new WakeUpSwitch();
    private static final String disabledValue;
    private static final String enabledValue;
    private static final String wakeUpEnableKey;
    private static final String wakeUpEnableValue;
    private static boolean wakeUpEnabled = false;
    private static final String wakeUpModelKey;
    private static final String wakeUpUserKey;
    private static boolean wakeUpUserEnabled = true;

    private WakeUpSwitch() {
    }

    static {
        // Reads all six keys and values from resource strings, so a context must already be
        // available the first time this class loads.
        String string = AppContext.AppContextHolder.getString(R.string.kSSConfigWakeUpEnable);
        wakeUpEnableKey = string;
        String string2 = AppContext.AppContextHolder.getString(R.string.kSSConfigWakeUpEnableValue);
        wakeUpEnableValue = string2;
        String string3 = AppContext.AppContextHolder.getString(R.string.kSSConfigFileWakeUpModel);
        wakeUpModelKey = string3;
        String string4 = AppContext.AppContextHolder.getString(R.string.kUserSettingIsEnableWakeup);
        wakeUpUserKey = string4;
        String string5 = AppContext.AppContextHolder.getString(R.string.kUserSettingEnableValue);
        enabledValue = string5;
        String string6 = AppContext.AppContextHolder.getString(R.string.kUserSettingDisableValue);
        disabledValue = string6;
    }

    /**
     * True only after refresh finds both a matching config value and an existing model file.
     */
    public static boolean isWakeUpEnabled() {
        refresh();
        return wakeUpEnabled;
    }

    public static boolean isWakeUpUserEnabled() {
        refresh();
        return wakeUpUserEnabled;
    }

    /**
     * The value for wakeUpModelKey is treated as a file path; if that file is missing,
     * wakeUpEnabled stays false even when the config flag matches, case-sensitively,
     * wakeUpEnableValue. The user flag works like TtsSwitch: no stored value means true, otherwise
     * the stored text must equal enabledValue.
     */
    public static void refresh() {
        boolean configEnabled = StringsKt.equals(ResourceConfigManager.instance.getConfigPath(wakeUpEnableKey), wakeUpEnableValue, false);
        boolean modelExists = DirUtils.isFileExists(ResourceConfigManager.instance.getConfigPath(wakeUpModelKey));
        wakeUpEnabled = configEnabled && modelExists;
        String userSetting = ModelDataDao.INSTANCE.getUserSetting(wakeUpUserKey);
        wakeUpUserEnabled = !TextUtils.isEmpty(userSetting) ? StringsKt.equals(userSetting, enabledValue, false) : true;
    }

    /**
     * Writes enabledValue or disabledValue, matching what refresh compares against, so the cached
     * flag and the stored one agree.
     */
    public static void setWakeUpUserEnabled(boolean z) {
        ModelDataDao.INSTANCE.saveUserSettings(MapsKt.mapOf(TuplesKt.to(wakeUpUserKey, z ? enabledValue : disabledValue)));
        wakeUpUserEnabled = z;
    }
}
