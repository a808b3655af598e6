/*
 * Maps each SwipeDirection ordinal to the case label used by the two switches in finishSwipe:
 * LEFT_TO_RIGHT to 1 and RIGHT_TO_LEFT to 2. Any other direction stays 0 and matches no case.
 */
package com.baidu.searchcraft.browser;

import com.baidu.searchcraft.swipe.SwipeController.SwipeDirection;

public final class DirectionSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[SwipeDirection.values().length];
    public static final int[] $EnumSwitchMapping$1 = new int[SwipeDirection.values().length];

    static {
        int[] mapping = $EnumSwitchMapping$0;
        mapping[SwipeDirection.LEFT_TO_RIGHT.ordinal()] = 1;
        mapping[SwipeDirection.RIGHT_TO_LEFT.ordinal()] = 2;
        mapping = $EnumSwitchMapping$1;
        mapping[SwipeDirection.LEFT_TO_RIGHT.ordinal()] = 1;
        mapping[SwipeDirection.RIGHT_TO_LEFT.ordinal()] = 2;
    }
}
