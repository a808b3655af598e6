// Stand-in for the web kernel's history list type: a back/forward list of kernel history items.
package com.baidu.browser.sailor.webkit;

public interface WebHistoryList {
    int getSize();

    int getCurrentIndex();

    BdWebHistoryItem getCurrentItem();

    BdWebHistoryItem getItemAtIndex(int index);
}
