/*
 * Orders pager item records by ascending position; compare delegates to comparePosition, which
 * subtracts the second position from the first.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator<ViewPager.ItemInfo> {

    public int comparePosition(ViewPager.ItemInfo aItem1, ViewPager.ItemInfo aItem2) {
        return aItem1.position - aItem2.position;
    }

    @Override
    public int compare(ViewPager.ItemInfo aItem1, ViewPager.ItemInfo aItem2) {
        return comparePosition(aItem1, aItem2);
    }
}
