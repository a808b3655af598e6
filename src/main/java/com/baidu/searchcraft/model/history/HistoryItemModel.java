/*
 * Per-entry data for one back/forward item: the page URL and title, two int counters, a
 * search-result flag, and a snapshot kept either as a Bitmap or as a file path. HistoryItemStore
 * stores these models against kernel history items. hasSnapshot accepts either form, so a caller
 * must still check which one is set before using it.
 */
package com.baidu.searchcraft.model.history;

import android.graphics.Bitmap;

/**
 * What the browser keeps beside one back/forward entry: its page data and its snapshot, either in
 * memory (bitmap) or on disk (snapshotPath).
 */
public class HistoryItemModel {
    private String url;
    private String title;
    private int readMode;
    /**
     * Plain int that defaults to 0; nothing in this class bounds it.
     */
    private int removedCount;
    private boolean searchResult;
    private Bitmap bitmap;
    private String snapshotPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadMode() {
        return readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public int getRemovedCount() {
        return removedCount;
    }

    public void setRemovedCount(int removedCount) {
        this.removedCount = removedCount;
    }

    public boolean isSearchResult() {
        return searchResult;
    }

    public void setSearchResult(boolean searchResult) {
        this.searchResult = searchResult;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    /**
     * True when the bitmap, the path or both are set. The path is not checked against a file on
     * disk.
     */
    public boolean hasSnapshot() {
        return bitmap != null || snapshotPath != null;
    }
}
