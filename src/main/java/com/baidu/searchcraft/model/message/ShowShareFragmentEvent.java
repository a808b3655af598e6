/*
 * Immutable event asking for the share popup to be shown, with an optional query string read
 * through getQuery. Equality and hashing follow that query and treat two nulls as equal.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 弹出分享悬浮框事件
 */
public final class ShowShareFragmentEvent {
    private final String query;

    public ShowShareFragmentEvent(String query) {
        this.query = query;
    }

    public final String getQuery() { return this.query; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ShowShareFragmentEvent))
            return false;
        ShowShareFragmentEvent that = (ShowShareFragmentEvent) other;
        return Intrinsics.areEqual((Object) this.query, (Object) that.query);
    }

    public int hashCode() {
        String str = this.query;
        // A null query gives hash 0, which matches the null-safe equals.
        return str != null ? str.hashCode() : 0;
    }

    public String toString() { return "ShowShareFragment(query=" + query + ")"; }

}
