/*
 * Persists the auto-scanner's server settings through ClientConfigUtils under keys sharing one
 * prefix, and keeps the scanner's local state beside them. saveData writes all the server fields
 * at once; each getter falls back to 0, "0", null or "" when nothing was saved. The guide check
 * combines the server switches with the local count and last time, so it only works if
 * setGuideDisplayTime and addGuideDisplayNum are called when the guide is shown.
 */
package com.baidu.graph.sdk.utils;

import android.text.format.DateUtils;

import com.baidu.graph.sdk.data.requests.ConfigRequest;

/** Auto-scan settings from the config download and the auto-scanner's own state. */
public final class AutoScannerConfigUtils {
    /**
     * Server fields build their keys inline from this prefix, and local state uses the constants
     * below, so a new key must not reuse an existing suffix.
     */
    private static final String PREFIX = "auto_scanner_";
    private static final String KEY_USER_STATE = PREFIX + "user_state";
    private static final String KEY_LOADED_STATE = PREFIX + "loaded_state";
    private static final String KEY_LOAD_SUCCESS = PREFIX + "load_success";
    private static final String KEY_TEST_TIME = PREFIX + "test_time";
    private static final String KEY_GUIDE_TIME = PREFIX + "guide_time";
    private static final String KEY_GUIDE_NUM = PREFIX + "guide_num";

    private AutoScannerConfigUtils() {
    }

    /**
     * data must not be null. This also overwrites update_model, so a value set through
     * setShouldUpdatemodel is replaced on the next save.
     */
    public static void saveData(ConfigRequest.AutoScannerResponse data) {
        ClientConfigUtils.putString(PREFIX + "version", data.version);
        ClientConfigUtils.putInt(PREFIX + "opened", data.isOpened);
        ClientConfigUtils.putInt(PREFIX + "max_search", data.maxSearchTime);
        ClientConfigUtils.putInt(PREFIX + "min_search", data.minSearchTime);
        ClientConfigUtils.putInt(PREFIX + "stable", data.statbleTime);
        ClientConfigUtils.putInt(PREFIX + "not_wifi", data.downloadNotWifi);
        ClientConfigUtils.putInt(PREFIX + "update_model", data.updateModel);
        ClientConfigUtils.putString(PREFIX + "model_url", data.modelZipUrl);
        ClientConfigUtils.putInt(PREFIX + "guide_interval", data.guideDayInterval);
        ClientConfigUtils.putInt(PREFIX + "guide_max", data.maxGuideCount);
        ClientConfigUtils.putString(PREFIX + "guide_tip", data.guideTip);
        ClientConfigUtils.putInt(PREFIX + "guide_show", data.isGuideShow);
        ClientConfigUtils.putInt(PREFIX + "first_load", data.firstLoad);
        ClientConfigUtils.putInt(PREFIX + "max_scan", data.maxScanTime);
    }

    public static String getVersion() {
        // Returns "0" when nothing was saved, so getBreakPointKey gives "auto_scanner_model_0"
        // before the first config arrives.
        return ClientConfigUtils.getString(PREFIX + "version", "0");
    }

    public static int getOpened() {
        return ClientConfigUtils.getInt(PREFIX + "opened", 0);
    }

    public static int getMaxSearchTime() {
        return ClientConfigUtils.getInt(PREFIX + "max_search", 0);
    }

    public static int getMinSearchTime() {
        return ClientConfigUtils.getInt(PREFIX + "min_search", 0);
    }

    public static int getStableSearchTime() {
        return ClientConfigUtils.getInt(PREFIX + "stable", 0);
    }

    public static int getDownLoadNotWifi() {
        return ClientConfigUtils.getInt(PREFIX + "not_wifi", 0);
    }

    public static int getShouldUpdatemodel() {
        return ClientConfigUtils.getInt(PREFIX + "update_model", 0);
    }

    public static void setShouldUpdatemodel(int value) {
        ClientConfigUtils.putInt(PREFIX + "update_model", value);
    }

    public static String getModelZipUrl() {
        return ClientConfigUtils.getString(PREFIX + "model_url", null);
    }

    /** Key under which the model download keeps its progress; a new version starts over. */
    public static String getBreakPointKey() {
        // For example, version "3" gives "auto_scanner_model_3", so progress saved under an older
        // version is not found.
        return PREFIX + "model_" + getVersion();
    }

    public static String getGuideTip() {
        return ClientConfigUtils.getString(PREFIX + "guide_tip", "");
    }

    public static int getFirstLoad() {
        return ClientConfigUtils.getInt(PREFIX + "first_load", 0);
    }

    /** Longest model test run, in ms, that still lets the auto-scanner work on this device. */
    public static long getAutoScanMaxTime() {
        // Stored as an int and widened to long; 0 if never saved.
        return ClientConfigUtils.getInt(PREFIX + "max_scan", 0);
    }

    public static long getAutoScanTestTime() {
        return ClientConfigUtils.getLong(KEY_TEST_TIME, 0);
    }

    public static void setAutoScanTestTime(long time) {
        ClientConfigUtils.putLong(KEY_TEST_TIME, time);
    }

    public static int getUserState() {
        return ClientConfigUtils.getInt(KEY_USER_STATE, 0);
    }

    public static void setUserstate(int state) {
        ClientConfigUtils.putInt(KEY_USER_STATE, state);
    }

    public static int getIsLoadedState() {
        return ClientConfigUtils.getInt(KEY_LOADED_STATE, 0);
    }

    public static void setIsLoadedState(int state) {
        ClientConfigUtils.putInt(KEY_LOADED_STATE, state);
    }

    public static int getLoadSuccess() {
        return ClientConfigUtils.getInt(KEY_LOAD_SUCCESS, 0);
    }

    /**
     * Only ever sets 1; nothing here resets it.
     */
    public static void setLoadSuccess() {
        ClientConfigUtils.putInt(KEY_LOAD_SUCCESS, 1);
    }

    /** Whether the guide may show: switched on, shown fewer than the most times, interval passed. */
    public static boolean getGuildeDisplayState() {
        // The guide is off unless the server sent exactly 1.
        if (ClientConfigUtils.getInt(PREFIX + "guide_show", 0) != 1) {
            return false;
        }
        // If guide_max was never saved it is 0, so every count, including 0, blocks the guide.
        // With a maximum of 3 and 3 showings, this returns false.
        if (ClientConfigUtils.getInt(KEY_GUIDE_NUM, 0) >= ClientConfigUtils.getInt(PREFIX + "guide_max", 0)) {
            return false;
        }
        long last = ClientConfigUtils.getLong(KEY_GUIDE_TIME, 0);
        // The int day count is multiplied by the long DAY_IN_MILLIS, so the product is computed in
        // long. For example, 2 days gives 172800000.
        long interval = ClientConfigUtils.getInt(PREFIX + "guide_interval", 0) * DateUtils.DAY_IN_MILLIS;
        // Never shown counts as due. A clock set back before last gives a negative gap and blocks
        // the guide until time catches up.
        return last == 0 || System.currentTimeMillis() - last >= interval;
    }

    public static void setGuideDisplayTime() {
        ClientConfigUtils.putLong(KEY_GUIDE_TIME, System.currentTimeMillis());
    }

    public static void addGuideDisplayNum() {
        // Reads then writes, so two callers at the same time can lose one count.
        ClientConfigUtils.putInt(KEY_GUIDE_NUM, ClientConfigUtils.getInt(KEY_GUIDE_NUM, 0) + 1);
    }
}
