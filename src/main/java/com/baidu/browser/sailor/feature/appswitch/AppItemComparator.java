/*
 * Orders adapter items by integer priority for Collections.sort. Items with a positive priority
 * come first, in ascending order, followed by those with zero or negative priority, also
 * ascending.
 */
package com.baidu.browser.sailor.feature.appswitch;

import java.util.Comparator;

class AppItemComparator implements Comparator {

    final AppSwitchAdapter adapter;

    AppItemComparator(AppSwitchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object object, Object object1) {
        return compareItems((AppSwitchAdapter.AppItem)object, (AppSwitchAdapter.AppItem)object1);
    }

    /**
     * Worked cases: 7 against 3 puts 3 first, 3 against 0 puts 3 first, and 0 against -2 puts -2
     * first. The final return is reached only when left is non-positive and right is positive.
     */
    public int compareItems(AppSwitchAdapter.AppItem left, AppSwitchAdapter.AppItem right) {
        // valid (positive) priorities first, lower values first
        if (left.priority <= 0 && right.priority <= 0) {
            // both without a valid priority
            if (left.priority < right.priority) {
                return -1;
            }
            return left.priority == right.priority ? 0 : 1;
        }

        if (left.priority > 0 || right.priority <= 0) {
            if (left.priority > 0 && right.priority <= 0) {
                // a valid priority goes before an invalid one
                return -1;
            }
            if (left.priority < right.priority) {
                return -1;
            } if (left.priority == right.priority) {
                return 0;
            }
        }
        return 1;
    }
}
