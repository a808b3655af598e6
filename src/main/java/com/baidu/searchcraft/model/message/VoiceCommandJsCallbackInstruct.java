/*
 * Immutable message carrying a voice command's JavaScript callback data as a string, together with
 * the JSONObject for the voice source. Both parts must be non-null and have getters. Equality and
 * hashing combine them in that order.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

/**
 * 语音指令Js回调传递消息
 *
 * @param data 语音指令信息
 * @param voiceSourceData 语音源数据
 */
public final class VoiceCommandJsCallbackInstruct {
    private final String data;
    private final JSONObject voiceSourceData;

    public VoiceCommandJsCallbackInstruct(String data, JSONObject voiceSourceData) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Checked after data, so when both arguments are null the exception names data.
        Intrinsics.checkParameterIsNotNull(voiceSourceData, "voiceSourceData");
        this.data = data;
        this.voiceSourceData = voiceSourceData;
    }

    public final String getData() {
        return this.data;
    }

    public final JSONObject getVoiceSourceData() {
        return this.voiceSourceData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VoiceCommandJsCallbackInstruct))
            return false;
        VoiceCommandJsCallbackInstruct that = (VoiceCommandJsCallbackInstruct) other;
        return Intrinsics.areEqual((Object) this.data, (Object) that.data) && Intrinsics.areEqual(this.voiceSourceData, that.voiceSourceData);
    }

    public int hashCode() {
        String str = this.data;
        // The data hash is multiplied by 31 before the JSON hash is added, so the two fields do
        // not contribute symmetrically.
        int result = (str != null ? str.hashCode() : 0) * 31;
        JSONObject jSONObject = this.voiceSourceData;
        return result + (jSONObject != null ? jSONObject.hashCode() : 0);
    }

    public String toString() { return "VoiceCommandJsCallbackInstruct(data=" + data + ", voiceSourceData=" + voiceSourceData + ")"; }

}
