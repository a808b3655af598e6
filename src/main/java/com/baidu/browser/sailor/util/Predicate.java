package com.baidu.browser.sailor.util;

/**
 * A yes/no test of one value.
 */
public interface Predicate<T> {
    /**
     * SettingCenter calls this once per item while holding its lock.
     */
    boolean test(T value);
}
