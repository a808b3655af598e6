package com.baidu.searchcraft.model.message;

/**
 * 结束Activity事件
 */
public final class FinishActivityEvent {
    /**
     * No constructor or setter is shown, so the field keeps its default value 0 in this class.
     */
    private int hashcode;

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
        // Since every instance holds 0 here, any two instances are equal and share hash 0.
        return this.hashcode == that.hashcode;
    }

    public int hashCode() {
        int result = this.hashcode;
        return result;
    }

    public String toString() { return "FinishActivityEvent(hashcode=" + hashcode + ")"; }

}
