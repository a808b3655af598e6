/*
 * Holds one process-wide list of read mode settings; callers add items and later pull out the ones
 * a predicate accepts, with both calls locked on the single instance.
 */
package com.baidu.browser.sailor.platform;

import com.baidu.browser.sailor.util.Predicate;

import java.util.ArrayList;

/**
 * Keeps the views' read mode settings.
 */
public final class SettingCenter {
    private static final SettingCenter INSTANCE = new SettingCenter();

    private final ArrayList<ReadModeSettingItem> items = new ArrayList<ReadModeSettingItem>();

    private SettingCenter() {
    }

    public static SettingCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addItem(ReadModeSettingItem item) {
        items.add(item);
    }

    /**
     * Returns a new list in insertion order, empty when nothing matches, so callers can walk it
     * without holding the lock.
     */
    public synchronized ArrayList<ReadModeSettingItem> findItems(Predicate<ReadModeSettingItem> predicate) {
        ArrayList<ReadModeSettingItem> result = new ArrayList<ReadModeSettingItem>();
        for (ReadModeSettingItem item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
