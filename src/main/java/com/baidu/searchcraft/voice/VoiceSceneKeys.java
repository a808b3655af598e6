/*
 * Holds five fixed scene keys, assigned once in the static block and read through instance getters
 * on the INSTANCE singleton. The private constructor means INSTANCE is the only instance. The
 * getters return plain strings such as "home" and "global_wakeup".
 */
package com.baidu.searchcraft.voice;

/**
 * 语音入口场景的标志常量
 */
public final class VoiceSceneKeys {
    private static String homeKey;
    private static String resultKey;
    private static String landKey;
    private static String noscreenWakeupKey;
    private static String globalWakeupKey;
    public static final VoiceSceneKeys INSTANCE;

    static {
        homeKey = "home";
        resultKey = "result";
        landKey = "land";
        noscreenWakeupKey = "noscreen_wakeup";
        globalWakeupKey = "global_wakeup";
        // INSTANCE is created after the keys are assigned, so its getters never see unset fields.
        INSTANCE = new VoiceSceneKeys();
    }

    private VoiceSceneKeys() {
    }

    public String getHomeKey() {
        return homeKey;
    }

    public String getResultKey() {
        return resultKey;
    }

    public String getLandKey() {
        return landKey;
    }

    public String getNoscreenWakeupKey() {
        return noscreenWakeupKey;
    }

    public String getGlobalWakeupKey() {
        return globalWakeupKey;
    }
}
