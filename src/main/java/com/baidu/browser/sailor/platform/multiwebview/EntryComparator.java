/*
 * Orders tab entries by lastActiveTime, oldest first, so after sorting the least recently active
 * entry comes first.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import java.util.Comparator;

class EntryComparator implements Comparator {

    final LowMemoryManager.TopTabPickStrategy owner;

    EntryComparator(LowMemoryManager.TopTabPickStrategy owner) {
        this.owner = owner;
    }
    public int compareEntries(MultiWebViewControl.EntryInfo a, MultiWebViewControl.EntryInfo b) {
        // Returns only the sign of the long difference, because casting that difference to int
        // could truncate it and flip the order.
        long offset = a.lastActiveTime - b.lastActiveTime;
        return offset == 0 ? 0 : ( offset > 0 ? 1 : -1);
    }

    public int compare (Object a, Object b) {
        return compareEntries((MultiWebViewControl.EntryInfo)a, (MultiWebViewControl.EntryInfo)b);
    }
}
