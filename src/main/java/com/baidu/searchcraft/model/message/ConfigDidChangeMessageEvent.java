/*
 * Event announcing that a user setting changed, identified by a non-null name string. Value
 * equality on that name means two events for the same setting compare equal.
 */
package com.baidu.searchcraft.model.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户配置修改事件
 */
public final class ConfigDidChangeMessageEvent {
    private String name;

    public ConfigDidChangeMessageEvent(String name) {
        // Rejects a null name by throwing before the field is assigned.
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ConfigDidChangeMessageEvent))
            return false;
        ConfigDidChangeMessageEvent that = (ConfigDidChangeMessageEvent) other;
        return Intrinsics.areEqual((Object) this.name, (Object) that.name);
    }

    public int hashCode() {
        String str = this.name;
        return str != null ? str.hashCode() : 0;
    }

    public String toString() { return "ConfigDidChangeMessageEvent(name=" + name + ")"; }

}
