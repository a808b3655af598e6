package com.baidu.graph.sdk.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.graph.sdk.data.requests.ConfigRequest;

/** The "before you close" tip from the config download and when it may show again. */
public final class CloseTipPopConfigUtils {
    private static final String KEY_DATA = "close_tip_pop_data";
    private static final String KEY_EFFECTIVE = "close_tip_pop_effective";
    private static final String KEY_LAST_POP = "close_tip_pop_last_time";

    private CloseTipPopConfigUtils() {
    }

    public static void saveData(ConfigRequest.CloseTipPopResponse data) {
        ClientConfigUtils.putString(KEY_DATA, GlobalGSon.getInstance().toJson(data));
    }

    /**
     * Null when nothing is stored or the stored JSON no longer parses.
     */
    public static ConfigRequest.CloseTipPopResponse getData() {
        String json = ClientConfigUtils.getString(KEY_DATA, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GlobalGSon.getInstance().fromJson(json, ConfigRequest.CloseTipPopResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersion() {
        ConfigRequest.CloseTipPopResponse data = getData();
        // "0" when no tip is stored or it has no version, so the config request asks for it.
        return data == null || data.version == null ? "0" : data.version;
    }

    /** 1 when the user has already used the album, so the tip is no longer needed. */
    public static int getEffective() {
        return ClientConfigUtils.getInt(KEY_EFFECTIVE, 0);
    }

    public static void setEffective(int effective) {
        ClientConfigUtils.putInt(KEY_EFFECTIVE, effective);
    }

    /** 1 when no tip is stored yet, so the config must send it. */
    public static int isNeedRefesh() {
        return getData() == null ? 1 : 0;
    }

    /**
     * 1 when the tip may show now: it is stored and not switched off, the user has not used
     * the album yet, and its day interval has passed since it last showed (which this records).
     */
    public static int isNeedPop() {
        ConfigRequest.CloseTipPopResponse data = getData();
        // isClose 1 switches the tip off even while it is stored.
        if (data == null || data.isClose == 1 || getEffective() == 1) {
            return 0;
        }
        long now = System.currentTimeMillis();
        long last = ClientConfigUtils.getLong(KEY_LAST_POP, 0);
        // E.g. dayInterval 2: a tip shown 1.5 days ago returns 0; after 2 days it shows. With 0 it
        // shows on every call.
        if (last != 0 && now - last < data.dayInterval * DateUtils.DAY_IN_MILLIS) {
            return 0;
        }
        // Records the show before returning, so a second call inside the interval returns 0.
        ClientConfigUtils.putLong(KEY_LAST_POP, now);
        return 1;
    }
}
