// Stand-in for the web kernel's BdSailorWebBackForwardList: a snapshot of a view's history.
package com.baidu.browser.sailor;

import com.baidu.browser.sailor.webkit.BdWebHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class BdSailorWebBackForwardList {
    private final List<BdWebHistoryItem> mItems;
    private final int mCurrentIndex;

    BdSailorWebBackForwardList(List<BdWebHistoryItem> items, int currentIndex) {
        mItems = new ArrayList<BdWebHistoryItem>(items);
        mCurrentIndex = currentIndex;
    }

    public int getSize() {
        return mItems.size();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public BdWebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    public BdWebHistoryItem getItemAtIndex(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }
}
