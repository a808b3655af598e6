/*
 * Decides once per process whether the voice-input guide should still appear, backed by a "0"/"1"
 * flag in ModelDataDao. markGuideShown stores "1", and the next shouldShowGuide call reads it and
 * latches the static field to false.
 */
package com.baidu.searchcraft.common;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import com.baidu.searchcraft.model.ModelDataDao;

public final class VoiceInputGuide {
    public static final VoiceInputGuide INSTANCE = new VoiceInputGuide();
    /**
     * Once this becomes false it stays false for the rest of the process, and later calls skip the
     * storage read.
     */
    private static boolean showGuide = true;

    private VoiceInputGuide() {
    }

    /**
     * On a first run with nothing stored, isFlagOff returns true, so this returns true. After "1"
     * is stored, the next call returns false and latches the field.
     */
    public static boolean shouldShowGuide() {
        if (!showGuide) {
            return false;
        }
        showGuide = isFlagOff("voice_input_guide");
        return showGuide;
    }

    /**
     * The argument is ignored; the flag is always stored as "1".
     */
    public static void markGuideShown(boolean z) {
        // The store is written only while the guide is still due, so an already-shown guide causes
        // no write.
        if (shouldShowGuide()) {
            setFlag("voice_input_guide", true);
        }
    }

    /**
     * A stored "0", an empty value or a missing value counts as off; any other stored text counts
     * as on.
     */
    public static boolean isFlagOff(String str) {
        Intrinsics.checkParameterIsNotNull(str, "key");
        String userSetting = ModelDataDao.INSTANCE.getUserSetting(str);
        if (Intrinsics.areEqual(userSetting, "0") || TextUtils.isEmpty(userSetting)) {
            return true;
        }
        return false;
    }

    /**
     * Stores "1" for true and "0" for false under the given key.
     */
    public static void setFlag(String str, boolean z) {
        Intrinsics.checkParameterIsNotNull(str, "key");
        ModelDataDao.INSTANCE.saveUserSettings(MapsKt.mapOf(TuplesKt.to(str, z ? "1" : "0")));
    }
}
