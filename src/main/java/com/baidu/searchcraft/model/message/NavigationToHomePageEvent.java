/*
 * Immutable event requesting navigation to the home page, optionally carrying a query string that
 * may be null. Value equality and hashing depend only on that query.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 导航到首页事件
 */
public final class NavigationToHomePageEvent {
    private final String query;

    public NavigationToHomePageEvent(String query) {
        this.query = query;
    }

    public final String getQuery() { return this.query; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof NavigationToHomePageEvent))
            return false;
        NavigationToHomePageEvent that = (NavigationToHomePageEvent) other;
        // Intrinsics.areEqual is null-safe: it treats two nulls as equal and otherwise calls
        // String.equals.
        return Intrinsics.areEqual((Object) this.query, (Object) that.query);
    }

    public int hashCode() {
        String str = this.query;
        return str != null ? str.hashCode() : 0;
    }

    public String toString() { return "NavigationToHomePage(query=" + query + ")"; }

}
