/*
 * Singleton that writes the text-to-speech on/off switch to app preferences under the key
 * tts_switch; the read side ignores the stored value.
 */
package com.baidu.searchcraft.voice.manager;

import android.content.Context;

import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;

public class TtsSettings {

    /**
     * Created at class load, so getInstance needs no locking.
     */
    private static TtsSettings instance = new TtsSettings();

    public static TtsSettings getInstance() {
        return instance;
    }

    /**
     * 设置tts 开关
     */
    public void setTtsSwitch(Context context, boolean isOpen) {
        // With a null context, nothing is written.
        if (context != null) {
            SearchCraftPrefs.putValue(context, "tts_switch", isOpen);
        }
    }

    /**
     * tts开关是否打开
     *
     * @return 始终返回 true
     */
    public boolean isTtsSwitchOn(Context context) {
        return true;
    }
}
