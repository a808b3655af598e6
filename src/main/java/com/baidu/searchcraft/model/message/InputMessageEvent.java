/*
 * Immutable event that passes input from the main activity to listeners: a required input state
 * plus an optional payload of any type. Equality compares both parts, so the payload's own equals
 * decides whether two events with the same state match.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * MainActivity输入信息传递消息
 *
 * @param inputNotification 输入状态
 * @param obj 传递信息
 */
public final class InputMessageEvent {
    private final InputNotification inputNotification;
    /**
     * Untyped payload that may be null; receivers need to cast it before use.
     */
    private final Object obj;

    public InputMessageEvent(InputNotification inputNotification, Object obj) {
        Intrinsics.checkParameterIsNotNull(inputNotification, "inputNotification");
        this.inputNotification = inputNotification;
        this.obj = obj;
    }

    public final InputNotification getInputNotification() {
        return this.inputNotification;
    }

    public final Object getObj() { return this.obj; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof InputMessageEvent))
            return false;
        InputMessageEvent that = (InputMessageEvent) other;
        return Intrinsics.areEqual(this.inputNotification, that.inputNotification) && Intrinsics.areEqual(this.obj, that.obj);
    }

    public int hashCode() {
        InputNotification inputNotification = this.inputNotification;
        // Standard 31-based combination: with a null payload, the result is the state's hash times
        // 31.
        int result = (inputNotification != null ? inputNotification.hashCode() : 0) * 31;
        Object obj = this.obj;
        return result + (obj != null ? obj.hashCode() : 0);
    }

    public String toString() { return "InputMessageEvent(inputNotification=" + inputNotification + ", obj=" + obj + ")"; }

}
