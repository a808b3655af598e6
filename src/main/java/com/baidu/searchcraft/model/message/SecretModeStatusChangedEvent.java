/*
 * Immutable event reporting the incognito-mode status as one boolean. Because only two values
 * exist, any two events with the same status are equal.
 */
package com.baidu.searchcraft.model.message;

/**
 * 无痕模式状态修改传递消息
 */
public final class SecretModeStatusChangedEvent {
    private final boolean status;

    public SecretModeStatusChangedEvent(boolean status) {
        this.status = status;
    }

    public final boolean getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof SecretModeStatusChangedEvent))
            return false;
        SecretModeStatusChangedEvent that = (SecretModeStatusChangedEvent) other;
        return this.status == that.status;
    }

    public int hashCode() {
        // The hash is 1 for true and 0 for false.
        int result = this.status ? 1 : 0;
        return result;
    }

    public String toString() { return "SecretModeStatusChanged(status=" + status + ")"; }

}
