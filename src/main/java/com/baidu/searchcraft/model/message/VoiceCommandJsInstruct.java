/*
 * Immutable message carrying a JavaScript snippet for a voice command plus the JSONObject
 * describing its voice source. Both are mandatory non-null values with getters. Two messages are
 * equal when both the script text and the JSON object are equal.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

/**
 * 语音指令Js传递消息
 *
 * @param js js语音指令信息
 * @param voiceSourceData 语音源数据
 */
public final class VoiceCommandJsInstruct {
    private final String js;
    private final JSONObject voiceSourceData;

    public VoiceCommandJsInstruct(String js, JSONObject voiceSourceData) {
        Intrinsics.checkParameterIsNotNull(js, "js");
        Intrinsics.checkParameterIsNotNull(voiceSourceData, "voiceSourceData");
        this.js = js;
        // The JSON object is kept by reference, so mutating it after posting changes what
        // receivers read.
        this.voiceSourceData = voiceSourceData;
    }

    public final String getJs() {
        return this.js;
    }

    public final JSONObject getVoiceSourceData() {
        return this.voiceSourceData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VoiceCommandJsInstruct))
            return false;
        VoiceCommandJsInstruct that = (VoiceCommandJsInstruct) other;
        return Intrinsics.areEqual((Object) this.js, (Object) that.js) && Intrinsics.areEqual(this.voiceSourceData, that.voiceSourceData);
    }

    public int hashCode() {
        String str = this.js;
        int result = (str != null ? str.hashCode() : 0) * 31;
        JSONObject jSONObject = this.voiceSourceData;
        return result + (jSONObject != null ? jSONObject.hashCode() : 0);
    }

    /**
     * Prints the full script and JSON, so long snippets produce long strings.
     */
    public String toString() {

        return "VoiceCommandJsInstruct(js=" + js + ", voiceSourceData=" + voiceSourceData + ")";
    }

}
