/*
 * Presents several per-webView history lists as one back/forward list. Global positions are the
 * lists laid end to end in array order, and index selects the list that holds the current item.
 * Size and item lookups walk the lists in that order.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import com.baidu.browser.sailor.webkit.BdWebBackForwardList;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.browser.sailor.webkit.WebHistoryList;

/**
 * Composite history object, that can find a history item across all history arrays
 */
public class CompositeHistory implements BdWebBackForwardList {
    
    private WebHistoryList[] histories;
    private int index = -1;
    
    private CompositeHistory(WebHistoryList[] histories, int index) {
        this.histories = histories;
        this.index = index;
    }
    
    /**
     * Only a null array is rejected; index is not range-checked, so getCurrentItem and
     * getCurrentIndex need 0 <= index < lists.length.
     */
    public static CompositeHistory create(WebHistoryList[] lists, int index) {
        if (lists == null) {
            throw new IllegalArgumentException("Parameter can not be null");
        }
        return new CompositeHistory(lists, index);
    }

    @Override
    public BdWebHistoryItem getCurrentItem() {
        return histories[index].getCurrentItem();
    }

    @Override
    public BdWebHistoryItem getItemAtIndex(int id) {
        BdWebHistoryItem item = null;
        for (WebHistoryList history : histories) {
            int size = history.getSize();
            // With list sizes 3 and 4, id 5 skips the first list (5 - 3 = 2) and returns item 2 of
            // the second; an id past the total falls through to null.
            if (id < size) {
                item = history.getItemAtIndex(id);
                return item;
            }
            id -= size;
        }
        return item;
    }

    @Override
    public int getCurrentIndex() {
        int index = 0;
        // Adds the sizes of the lists before the current one: sizes 3 and 4, index 1 and inner
        // index 2 give 3 + 2 = 5.
        for (int i = 0; i < this.index; i++) {
            index += histories[i].getSize();
        }
        return index + histories[this.index].getCurrentIndex();
    }

    @Override
    public int getSize() {
        int n = 0;
        for (WebHistoryList history : histories) {
            n += history.getSize();
        }
        return n;
    }
}
