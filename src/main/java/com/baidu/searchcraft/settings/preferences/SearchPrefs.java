/*
 * Maps a few on/off switches and one counter onto string settings. Values are read with
 * ModelDataDao.getUserSetting and written with saveUserSettings, each write passing a one-entry
 * map. The keys and the two flag strings come from string resources, resolved once through
 * AppContext.AppContextHolder when the class initializes, so that holder must be ready before
 * first use. Each getter turns a missing or empty stored string into a fixed default.
 */
package com.baidu.searchcraft.settings.preferences;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.model.ModelDataDao;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;
import java.util.Map;

public final class SearchPrefs {
    /**
     * Both instance and INSTANCE hold the same object, and every method is static, so neither is
     * needed to call them.
     */
    public static final SearchPrefs instance = new SearchPrefs();
    public static final SearchPrefs INSTANCE = instance;
    private static final String showSearchHistoryKey = AppContext.AppContextHolder.getString(R.string.kUserSettingIsShowSearchHistory);
    private static final String enableValue = AppContext.AppContextHolder.getString(R.string.kUserSettingEnableValue);
    private static final String disableValue = AppContext.AppContextHolder.getString(R.string.kUserSettingDisableValue);
    private static final String noRecordKey = AppContext.AppContextHolder.getString(R.string.kUserSettingIsEnableNoRecord);
    private static final String adFilterCountKey = AppContext.AppContextHolder.getString(R.string.kHandADFilterCountKey);
    private static final String adFilterEnabledKey = AppContext.AppContextHolder.getString(R.string.kHandADFilterEnableKey);


    private SearchPrefs(){}

    /**
     * 是否显示搜索智能记录
     */
    public static boolean isShowSearchHistory() {
        String showHistory = ModelDataDao.INSTANCE.getUserSetting(showSearchHistoryKey);
        // An unset or empty value counts as shown. Otherwise only a case-sensitive match with
        // enableValue returns true, so disableValue or any other text means hidden.
        return TextUtils.isEmpty(showHistory) ? true : kotlin.text.StringsKt.equals(showHistory, enableValue, false);
    }

    /**
     * 设置是否显示搜索智能记录
     */
    public static void setShowSearchHistory(boolean value) {
        String valueString = value ? enableValue : disableValue;
        HashMap<String, String> userSettings = MapsKt.hashMapOf(TuplesKt.to(showSearchHistoryKey, valueString));
        ModelDataDao.INSTANCE.saveUserSettings(userSettings);
    }

    /**
     * 是否免记录
     */
    public static boolean isNoRecord() {
        String noRecord = ModelDataDao.INSTANCE.getUserSetting(noRecordKey);
        // Unlike the history flag, an unset value defaults to false here.
        return TextUtils.isEmpty(noRecord) ? false : kotlin.text.StringsKt.equals(noRecord, enableValue, false);
    }

    /**
     * 设置免记录
     */
    public static void setNoRecord(boolean value) {
        String valueString = value ? enableValue : disableValue;
        HashMap<String, String> userSettings = MapsKt.hashMapOf(TuplesKt.to(noRecordKey, valueString));
        ModelDataDao.INSTANCE.saveUserSettings(userSettings);
    }

    /**
     * An unset count reads as 0 and a stored negative is clamped to 0. Text that is not a decimal
     * long makes Long.parseLong throw NumberFormatException.
     */
    public static long getAdFilterCount() {
        long count = 0L;
        String adFilterCountString = ModelDataDao.INSTANCE.getUserSetting(adFilterCountKey);
        if (!TextUtils.isEmpty(adFilterCountString)) {
            if (adFilterCountString == null) {
                Intrinsics.throwNpe();
            }
            count = Long.parseLong(adFilterCountString);
            if (count < 0) {
                count = 0L;
            }
        }
        return count;
    }

    public static void addAdFilterCount(Long value) {
        long count = 0L;
        // Null and 0 both skip the write. A negative value lowers the total, floored at 0: stored
        // 5 plus -8 gives -3, which is saved as 0.
        if ((value != null ? value : 0L) != 0L) {
            count = getAdFilterCount() + value;
            if (count < 0) {
                count = 0L;
            }
            HashMap<String, String> userSettings = MapsKt.hashMapOf(TuplesKt.to(adFilterCountKey, String.valueOf(count)));
            ModelDataDao.INSTANCE.saveUserSettings(userSettings);
        }
    }

    public static boolean isAdFilterEnabled() {
        String isEnable = ModelDataDao.INSTANCE.getUserSetting(adFilterEnabledKey);
        // Only an exact "0" disables. An unset value (null) or any other text counts as enabled,
        // and TextUtils.equals accepts null.
        return !TextUtils.equals("0", isEnable);
    }

    public static void setAdFilterEnabled(boolean value) {
        // This flag is stored as "1"/"0", not as the enable/disable resource strings that the
        // other flags use.
        String valueString = value ? "1" : "0";
        HashMap<String, String> userSettings = MapsKt.hashMapOf(TuplesKt.to(adFilterEnabledKey, valueString));
        ModelDataDao.INSTANCE.saveUserSettings(userSettings);
    }
}
