/*
 * Immutable event reporting that favorites data changed, with a nullable Boolean outcome that
 * listeners read through getSuccess.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 收藏夹数据改变的传递消息
 */
public final class FavorDataChangeEvent {
    /**
     * Three possible states: true, false, or null when no outcome was given.
     */
    private final Boolean success;

    public FavorDataChangeEvent(Boolean success) {
        this.success = success;
    }

    public final Boolean getSuccess() { return this.success; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof FavorDataChangeEvent))
            return false;
        FavorDataChangeEvent that = (FavorDataChangeEvent) other;
        return Intrinsics.areEqual(this.success, that.success);
    }

    public int hashCode() {
        Boolean b = this.success;
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null maps to 0.
        return b != null ? b.hashCode() : 0;
    }

    public String toString() { return "favorDataChange(Suc=" + success + ")"; }

}
