package com.baidu.searchcraft.model.message;

/**
 * 结束Activity事件
 */
public final class FinishActivityEvent {
    /**
     * Identifies the activity to finish; it stays 0 when the no-argument constructor is used.
     */
    private int hashcode;

    public FinishActivityEvent() {
    }

    public FinishActivityEvent(int hashcode) {
        this.hashcode = hashcode;
    }

    public final int getHashcode() {
        return this.hashcode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof FinishActivityEvent))
            return false;
        FinishActivityEvent that = (FinishActivityEvent) other;
        // Two instances are equal when they identify the same activity.
        return this.hashcode == that.hashcode;
    }

    public int hashCode() {
        int result = this.hashcode;
        return result;
    }

    public String toString() { return "FinishActivityEvent(hashcode=" + hashcode + ")"; }

}
