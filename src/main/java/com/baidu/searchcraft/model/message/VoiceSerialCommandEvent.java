/*
 * Immutable event carrying an ordered list of SSSerialVoiceCommand items and the JSONObject for
 * their voice source, both non-null. Only the list has a getter. List.equals compares elements in
 * order, and each element compares by its type alone.
 */
package com.baidu.searchcraft.model.message;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class VoiceSerialCommandEvent {
    private final List<SSSerialVoiceCommand> commandList;
    private final JSONObject voiceSourceData;

    public VoiceSerialCommandEvent(List<SSSerialVoiceCommand> commandList, JSONObject voiceSourceData) {
        Intrinsics.checkParameterIsNotNull(commandList, "commandList");
        Intrinsics.checkParameterIsNotNull(voiceSourceData, "voiceSourceData");
        // The list is stored by reference, not copied, so later changes by the caller show through
        // getCommandList.
        this.commandList = commandList;
        this.voiceSourceData = voiceSourceData;
    }

    public final List<SSSerialVoiceCommand> getCommandList() {
        return commandList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VoiceSerialCommandEvent))
            return false;
        VoiceSerialCommandEvent that = (VoiceSerialCommandEvent) other;
        return Intrinsics.areEqual(this.commandList, that.commandList) && Intrinsics.areEqual(this.voiceSourceData, that.voiceSourceData);
    }

    public int hashCode() {
        List<SSSerialVoiceCommand> list = this.commandList;
        // List.hashCode folds each element's hash in order, so the same types in another order
        // usually hash differently.
        int result = (list != null ? list.hashCode() : 0) * 31;
        JSONObject obj = this.voiceSourceData;
        return result + (obj != null ? obj.hashCode() : 0);
    }

    public String toString() { return "VoiceSerialCommandEvent(commandList=" + commandList + ", voiceSourceData=" + voiceSourceData + ")"; }

}
