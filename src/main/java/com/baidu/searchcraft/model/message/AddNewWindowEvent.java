/*
 * Immutable event carrying a query string, which may be null, for opening a new window. Two events
 * with equal queries are equal and hash alike.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 添加新窗口事件
 */
public final class AddNewWindowEvent {
    private final String query;

    public AddNewWindowEvent(String query) {
        this.query = query;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof AddNewWindowEvent))
            return false;
        AddNewWindowEvent that = (AddNewWindowEvent) other;
        // Null-safe comparison: two null queries count as equal, and otherwise String.equals
        // decides.
        return Intrinsics.areEqual((Object) this.query, (Object) that.query);
    }

    public int hashCode() {
        String str = this.query;
        return str != null ? str.hashCode() : 0;
    }

    public String toString() { return "AddNewWindow(query=" + query + ")"; }

}
