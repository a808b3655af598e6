/*
 * Immutable event carrying the new window count; equality compares counts, and the hash is the
 * count itself.
 */
package com.baidu.searchcraft.model.message;

public final class WindowsCountDidChangedEvent {
    private final int newCount;

    public WindowsCountDidChangedEvent(int newCount) {
        this.newCount = newCount;
    }

    public final int getNewCount() { return this.newCount; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof WindowsCountDidChangedEvent))
            return false;
        WindowsCountDidChangedEvent that = (WindowsCountDidChangedEvent) other;
        return this.newCount == that.newCount;
    }

    public int hashCode() {
        // The hash is the int itself, so a count of 3 hashes to 3 and negative counts give
        // negative hashes.
        return this.newCount;
    }

    public String toString() { return "WindowsCountDidChanged(newCount=" + newCount + ")"; }

}
