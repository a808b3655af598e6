/*
 * Null-tolerant emptiness test for lists: a null list counts as empty, so callers need no separate
 * null check.
 */
package com.baidu.searchcraft.voice.utils;

import com.baidu.searchcraft.library.utils.debug.DebugUtil;

import java.util.List;

public class ListUtils {

    private static final boolean isEnabled = DebugUtil.isDebug() & true;

    /**
     * 判断集合是否为空
     */
    public static <T> boolean isListEmpty(List<T> list) {
        boolean isEmpty = true;
        // Null is tested first, so isEmpty is never called on a null list.
        if (list == null || list.isEmpty() || list.size() <= 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

}
