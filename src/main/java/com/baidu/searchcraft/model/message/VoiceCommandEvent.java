/*
 * Immutable event passing a voice command onward as three strings (url, word and params) plus the
 * JSONObject describing the voice source. Every field must be non-null at construction and has a
 * getter. Equality requires all four to match, and the hash folds them in declaration order using
 * the 31 multiplier.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

/**
 * 语音指令传递消息
 *
 * @param url 语音指令信息
 * @param word word
 * @param voiceSourceData 语音源数据
 */
public final class VoiceCommandEvent {
    private final String url;
    private final String word;
    private final String params;
    private final JSONObject voiceSourceData;

    public VoiceCommandEvent(String url, String word, String params, JSONObject voiceSourceData) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(word, "word");
        Intrinsics.checkParameterIsNotNull(params, "params");
        // The JSONObject is stored as passed, not copied, so later edits to it by the sender are
        // visible through getVoiceSourceData.
        Intrinsics.checkParameterIsNotNull(voiceSourceData, "voiceSourceData");
        this.url = url;
        this.word = word;
        this.params = params;
        this.voiceSourceData = voiceSourceData;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getWord() {
        return this.word;
    }

    public final String getParams() {
        return this.params;
    }

    public final JSONObject getVoiceSourceData() { return this.voiceSourceData; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VoiceCommandEvent))
            return false;
        VoiceCommandEvent that = (VoiceCommandEvent) other;
        return Intrinsics.areEqual((Object) this.url, (Object) that.url) && Intrinsics.areEqual((Object) this.word, (Object) that.word) && Intrinsics.areEqual((Object) this.params, (Object) that.params) && Intrinsics.areEqual(this.voiceSourceData, that.voiceSourceData);
    }

    public int hashCode() {
        String url = this.url;
        int result = (url != null ? url.hashCode() : 0) * 31;
        String word = this.word;
        // Worked example: url, word and params all equal to "a" (hash 97) give ((97 * 31 + 97) *
        // 31 + 97) * 31 = 2985951 before the JSON hash is added.
        result = (result + (word != null ? word.hashCode() : 0)) * 31;
        String params = this.params;
        result = (result + (params != null ? params.hashCode() : 0)) * 31;
        JSONObject jSONObject = this.voiceSourceData;
        return result + (jSONObject != null ? jSONObject.hashCode() : 0);
    }

    public String toString() { return "VoiceCommandEvent(url=" + url + ", word=" + word + ", params=" + params + ", voiceSourceData=" + voiceSourceData + ")"; }

}
