// Stand-in for the web kernel's BdWebHistoryItem: one object per history entry, kept while the entry
// lives, so that the app can use it as a map key.
package com.baidu.browser.sailor.webkit;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BdWebHistoryItem {
    private String mUrl;
    private String mOriginalUrl;
    private String mTitle;
    private Bitmap mFavicon;
    private final SparseArray<Object> mUserData = new SparseArray<Object>();
    private final java.util.HashMap<String, Object> mNamedUserData = new java.util.HashMap<String, Object>();
    private BdWebBackForwardList mParentList;
    private android.graphics.Picture mSnapshot;
    private int mVisibleTitleHeight;

    public BdWebHistoryItem(android.webkit.WebHistoryItem item) {
        update(item);
    }

    /** Takes the entry's latest title and favicon; returns false when it is another entry. */
    public boolean update(android.webkit.WebHistoryItem item) {
        if (mUrl != null && !mUrl.equals(item.getUrl())) {
            return false;
        }
        mUrl = item.getUrl();
        mOriginalUrl = item.getOriginalUrl();
        mTitle = item.getTitle();
        mFavicon = item.getFavicon();
        return true;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    /** Data that kernel features keep with the entry, by key. */
    public Object getUserData(int key) {
        return mUserData.get(key);
    }

    public void setUserData(int key, Object data) {
        mUserData.put(key, data);
    }

    public Object getUserData(String key) {
        return mNamedUserData.get(key);
    }

    public void setUserData(String key, Object data) {
        mNamedUserData.put(key, data);
    }

    /** A picture of the page as it was last shown, when the view caches pictures. */
    public android.graphics.Picture getSnapshot() {
        return mSnapshot;
    }

    void setSnapshot(android.graphics.Picture snapshot, int visibleTitleHeight) {
        mSnapshot = snapshot;
        mVisibleTitleHeight = visibleTitleHeight;
    }

    /** How much of the kernel title bar was showing over the snapshot. */
    public int getVisibleTitleHeight() {
        return mVisibleTitleHeight;
    }

    /** The history list this entry was last listed in, with the view it belongs to. */
    public BdWebBackForwardList getParentList() {
        return mParentList;
    }

    void setParentList(BdWebBackForwardList list) {
        mParentList = list;
    }
}
