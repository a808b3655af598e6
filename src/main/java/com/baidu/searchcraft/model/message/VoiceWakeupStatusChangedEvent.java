/*
 * Immutable event carrying the voice wake-up status as a single boolean, with equality and hashing
 * derived only from it.
 */
package com.baidu.searchcraft.model.message;

/**
 * 唤醒状态修改传递消息
 */
public final class VoiceWakeupStatusChangedEvent {
    private final boolean status;

    public VoiceWakeupStatusChangedEvent(boolean status) {
        this.status = status;
    }

    public final boolean getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof VoiceWakeupStatusChangedEvent))
            return false;
        VoiceWakeupStatusChangedEvent that = (VoiceWakeupStatusChangedEvent) other;
        return this.status == that.status;
    }

    public int hashCode() {
        // True hashes to 1 and false to 0; only two distinct events exist.
        int result = this.status ? 1 : 0;
        return result;
    }

    public String toString() { return "VoiceWakeupStatusChanged(status=" + status + ")"; }

}
