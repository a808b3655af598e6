// Stand-in for the web kernel SDK's WebBackForwardList: android.webkit's list under the kernel's type.
package com.baidu.webkit.sdk;

import android.webkit.WebHistoryItem;

public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList mList;

    public WebBackForwardList(android.webkit.WebBackForwardList list) {
        mList = list;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return mList.getCurrentItem();
    }

    @Override
    public int getCurrentIndex() {
        return mList.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return mList.getItemAtIndex(index);
    }

    @Override
    public int getSize() {
        return mList.getSize();
    }

    @Override
    protected WebBackForwardList clone() {
        return new WebBackForwardList(mList);
    }
}
