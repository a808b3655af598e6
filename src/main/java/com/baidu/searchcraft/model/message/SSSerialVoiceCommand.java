/*
 * Mutable command held in the list that VoiceSerialCommandEvent carries. Its type is fixed at
 * construction, while text, label, url, word, params and extra are optional strings filled in
 * through setters afterwards. equals, hashCode and toString use the type alone, so changing the
 * string fields never alters the hash.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

public final class SSSerialVoiceCommand {
    private String text;
    private String label;
    private String url;
    private String word;
    private String params;
    private String extra;

    /**
     * The only final field; the constructor requires it to be non-null.
     */
    private final SSSerialVoiceType type;

    public SSSerialVoiceCommand(SSSerialVoiceType type) {
        // Throws on a null type, so every command has one.
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
    }

    public final SSSerialVoiceType getType() {
        return this.type;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) { this.url = url; }

    public final String getWord() { return this.word; }

    public final void setWord(String word) { this.word = word; }

    public final String getParams() { return this.params; }

    public final void setParams(String params) { this.params = params; }

    public final String getExtra() { return this.extra; }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof SSSerialVoiceCommand))
            return false;
        SSSerialVoiceCommand that = (SSSerialVoiceCommand) other;
        // Compares type only, so two commands of the same type are equal even when their six
        // string fields differ.
        return Intrinsics.areEqual(this.type, that.type);
    }

    public int hashCode() {
        SSSerialVoiceType sSSerialVoiceType = this.type;
        return sSSerialVoiceType != null ? sSSerialVoiceType.hashCode() : 0;
    }

    public String toString() { return "SSSerialVoiceCommand(type=" + type + ")"; }

}
