/*
 * Reads voice feature switches from SearchCraftPrefs. The wake-up switch is forced off, and stored
 * as off, whenever the wake-up enable flag is not 1. The bluetooth checks combine an enable flag
 * with a blacklist of device models stored as one "##"-separated string.
 */
package com.baidu.searchcraft.voice.utils;

import android.content.Context;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;

import java.util.ArrayList;
import java.util.List;

public class VoiceSettings {
    public static boolean isWakeUpSwitchOn() {
        Context context = VoiceSearchManager.getApplicationContext();
        // A null context skips the enable check and reads the stored switch, which defaults to
        // true.
        if (context == null || isWakeUpEnabled(context)) {
            return SearchCraftPrefs.getBoolean(context, "vocie_wakeup_switch", true);
        }
        // Wake-up is disabled: the stored switch is turned off.
        SearchCraftPrefs.putValue(context, "vocie_wakeup_switch", Boolean.valueOf(false));
        // Returns false to match the stored switch that was just set.
        return false;
    }

    public static boolean isWakeUpEnabled(Context context) {
        // A missing key defaults to 1, so wake-up counts as enabled until the flag is set
        // otherwise.
        return 1 == SearchCraftPrefs.getInt(context, "wake_up_enable", 1);
    }

    public static boolean isBlueToothInputEnabled(Context context) {
        // A null context yields false; otherwise a missing key defaults to enabled.
        boolean isEnable = false;
        if (context != null) {
            int blueToothInputStatus = SearchCraftPrefs.getInt(context, "blue_tooth_input_enable", 1);
            Logger.verbose("TakeSampleUtil", "isBlueToothInputEnable = " + blueToothInputStatus);
            if (blueToothInputStatus == 1) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    public static boolean isBlueToothBlacklisted(Context context) {
        boolean isBlackList = false;
        if (context != null) {
            // The device model must match a blacklist entry exactly as a full string.
            isBlackList = getBlueToothBlacklist(context).contains(VoiceToolUtils.getDeviceModel());
        }
        return isBlackList;
    }

    public static List<String> getBlueToothBlacklist(Context context) {
        List<String> blueToothBlacklist = new ArrayList<>();
        if (context != null) {
            String blueToothBlackListStr = SearchCraftPrefs.getString(context, "blue_tooth_blacklist", "");
            // An empty stored string splits into one empty entry, so the list is never empty;
            // "a##b" gives [a, b].
            for (String item : blueToothBlackListStr.split("##")) {
                blueToothBlacklist.add(item);
            }
            Logger.verbose("TakeSampleUtil", "getBluetoothBlackList = " + blueToothBlackListStr);
        }
        return blueToothBlacklist;
    }
}
