/*
 * Immutable event sent when the back key is pressed in the main activity. It carries the fragment
 * back-stack entry involved so listeners can react to it. The entry must be non-null, and equality
 * and hashing delegate to the entry's own implementations.
 */
package com.baidu.searchcraft.model.message;

import android.support.v4.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * MainActivity点击返回键的传递消息
 */
public final class MainActivityOnBackPressedEvent {
    private final FragmentManager.BackStackEntry entry;

    public MainActivityOnBackPressedEvent(FragmentManager.BackStackEntry entry) {
        // Throws when no entry is passed.
        Intrinsics.checkParameterIsNotNull(entry, "entry");
        this.entry = entry;
    }

    public final FragmentManager.BackStackEntry getEntry() {
        return this.entry;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof MainActivityOnBackPressedEvent))
            return false;
        MainActivityOnBackPressedEvent that = (MainActivityOnBackPressedEvent) other;
        return Intrinsics.areEqual(this.entry, that.entry);
    }

    public int hashCode() {
        FragmentManager.BackStackEntry a = this.entry;
        return a != null ? a.hashCode() : 0;
    }

    public String toString() { return "MainActivityOnBackPressed(entry=" + entry + ")"; }

}
