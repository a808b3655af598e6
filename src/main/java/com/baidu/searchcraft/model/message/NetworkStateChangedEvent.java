/*
 * Immutable event reporting a network transition as a pair of NetworkType values: the state before
 * and the state after. Both must be non-null at construction. Two events are equal only when both
 * the old and the new states match, so the order within the pair matters.
 */
package com.baidu.searchcraft.model.message;

import com.baidu.searchcraft.library.utils.common.NetworkUtils.NetworkType;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网络状态变化传递消息
 *
 * @param oldStatus 原状态
 * @param newStatus 新状态
 */
public final class NetworkStateChangedEvent {
    private final NetworkType oldStatus;
    private final NetworkType newStatus;

    public NetworkStateChangedEvent(NetworkType oldStatus, NetworkType newStatus) {
        Intrinsics.checkParameterIsNotNull(oldStatus, "oldStatus");
        // Each status is checked separately, so the exception names whichever argument was null.
        Intrinsics.checkParameterIsNotNull(newStatus, "newStatus");
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }

    public final NetworkType getOldStatus() {
        return this.oldStatus;
    }

    public final NetworkType getNewStatus() {
        return this.newStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof NetworkStateChangedEvent))
            return false;
        NetworkStateChangedEvent that = (NetworkStateChangedEvent) other;
        return Intrinsics.areEqual(this.oldStatus, that.oldStatus) && Intrinsics.areEqual(this.newStatus, that.newStatus);
    }

    public int hashCode() {
        NetworkType networkType = this.oldStatus;
        // Order-sensitive hash: only the old status is multiplied by 31, so swapping old and new
        // usually changes the result.
        int result = (networkType != null ? networkType.hashCode() : 0) * 31;
        NetworkType networkType2 = this.newStatus;
        return result + (networkType2 != null ? networkType2.hashCode() : 0);
    }

    public String toString() { return "NetworkStateChanged(oldStatus=" + oldStatus + ", newStatus=" + newStatus + ")"; }

}
