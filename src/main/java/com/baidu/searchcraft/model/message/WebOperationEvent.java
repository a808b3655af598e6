/*
 * Immutable event describing a web page operation by an int type, a float rate and an optional
 * query. Type and query have getters, while rate is visible only through equals, hashCode and
 * toString.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网页操作传递消息
 */
public final class WebOperationEvent {
    private final int type;
    private final float rate;
    private final String query;

    public WebOperationEvent(int type, float rate, String query) {
        this.type = type;
        this.rate = rate;
        this.query = query;
    }

    public final int getType() {
        return this.type;
    }

    public final String getQuery() { return this.query; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof WebOperationEvent))
            return false;
        WebOperationEvent that = (WebOperationEvent) other;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches floatToIntBits in hashCode.
        return (this.type == that.type) && (Float.compare(this.rate, that.rate) == 0) && Intrinsics.areEqual((Object) this.query, (Object) that.query);
    }

    public int hashCode() {
        int result = this.type;
        result = result * 31 + Float.floatToIntBits(this.rate);
        String query = this.query;
        // Example: type 2, rate 0.0f and a null query give (2 * 31 + 0) * 31 + 0 = 1922.
        return result * 31 + (query != null ? query.hashCode() : 0);
    }

    public String toString() { return "WebOperation(type=" + type + ", rate=" + rate + ", query=" + query + ")"; }

}
