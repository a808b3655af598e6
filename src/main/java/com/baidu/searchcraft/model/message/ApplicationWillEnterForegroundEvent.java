/*
 * Immutable event posted as the application is about to enter the foreground. Its single string
 * payload must be non-null and has no getter. Equality, hashing and toString all depend on that
 * string.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * Application即将进入前台传递消息
 */
public final class ApplicationWillEnterForegroundEvent {
    private final String uselessVariable;

    public ApplicationWillEnterForegroundEvent(String uselessVariable) {
        // Throws on null, so the final field always holds a string and the null branch in hashCode
        // is never taken.
        Intrinsics.checkParameterIsNotNull(uselessVariable, "uselessVariable");
        this.uselessVariable = uselessVariable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ApplicationWillEnterForegroundEvent))
            return false;
        ApplicationWillEnterForegroundEvent that = (ApplicationWillEnterForegroundEvent) other;
        return Intrinsics.areEqual((Object) this.uselessVariable, (Object) that.uselessVariable);
    }

    public int hashCode() {
        String str = this.uselessVariable;
        return str != null ? str.hashCode() : 0;
    }

    public String toString() { return "ApplicationWillEnterForegroundEvent(uselessVariable=" + uselessVariable + ")"; }

}
