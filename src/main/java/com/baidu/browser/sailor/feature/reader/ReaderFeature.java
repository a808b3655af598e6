/*
 * Holds reader-mode state for a page: a detection state, the reader and base URLs, extra info, and
 * a list of page strings addressed by index. It also keeps a current page number that starts at 1.
 * getNextPage combines these by looking up the page list at currentPage + 1.
 */
package com.baidu.browser.sailor.feature.reader;

import android.content.Context;
import android.view.View;

import com.baidu.browser.sailor.platform.featurecenter.BaseFeature;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReaderFeature extends BaseFeature {
    /**
     * Uses the identity hash of the class object, so the ID is stable within one process but is
     * not a fixed constant.
     */
    public static final int FEATURE_ID = ReaderFeature.class.hashCode();

    @Override
    public View createView(Context context) {
        return null;
    }

    public static enum ReaderState {
        READER_NONE,
        READER_NOT_DETECT,
        READER_NO_NEED,
        READER_JS_PARSING,
        READER_DETECTED,
        READER_DETECTED_EXCEPTION
    }

    private Map<String, ReaderFeature> pageMap = null;
    private ReaderState state = ReaderState.READER_NONE;
    private ArrayList<String> pages = new ArrayList<String>();
    private String readerUrl = null;
    private String baseUrl = null;
    private int currentPage = 1;
    private String extraInfo = null;

    public ReaderFeature(SailorFeature feature) {
        super(feature);
        pageMap = new HashMap<String, ReaderFeature>();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getPage(int idx) {
        if (idx >= 0 && idx < pages.size()) {
            return pages.get(idx);
        }
        return null;
    }

    /**
     * Appends only when idx equals the current size, or replaces an existing slot. A negative
     * index or one past the end is ignored, so with two pages setPage(5, p) does nothing and the
     * list never has gaps.
     */
    public void setPage(int idx, String page) {
        if (idx >= 0) {
            if (idx == pages.size()) {
                pages.add(page);
            } else if (idx < pages.size()) {
                pages.set(idx, page);
            }
        }
    }

    public void setState(ReaderState state) {
        this.state = state;
    }

    public void setReaderUrl(String readerUrl) {
        this.readerUrl = readerUrl;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isDetected() {
        // READER_DETECTED_EXCEPTION does not count as detected.
        return state == ReaderState.READER_DETECTED;
    }

    public ReaderState getState() {
        return state;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getReaderUrl() {
        return readerUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getNextPage() {
        // Indexes the page list with currentPage + 1, so with currentPage 1 this reads index 2. It
        // returns null when that index is out of range.
        return getPage(getCurrentPage() + 1);
    }

    public String getExtraInfo() {
        return extraInfo;
    }

}
