/*
 * Plain mutable holder. The state enum gets one is-method per value, and the remaining fields are
 * the page and site plus the geometry and counters the read mode script reports, each set through
 * its own setter. Nothing here checks that a change of state is allowed, since callers set the
 * state directly. The model is not synchronized, so it should be touched from one thread.
 */
package com.baidu.browser.sailor.feature.readmode;

/**
 * Read mode state of one history item: the detection state and the page geometry the read mode
 * script reported.
 */
public class ReadModeModel {
    /** Key of the model in its history item's user data. */
    public static final String MODEL_KEY = "readmode_model";
    /** Key of the view's read mode state in the view's user data. */
    public static final String CUSTOM_VIEW_KEY = "readmode_custom_view";

    /**
     * READMODE_NONE is the start state that isInitialState tests and that reset returns to.
     */
    public enum ReadModeState {
        READMODE_NONE, READMODE_JS_PARSING, READMODE_DETECTED, READMODE_NOT_DETECT, READMODE_TAG_EXCEPTION
    }

    /**
     * The owning feature, fixed at construction and kept through reset.
     */
    final BdReadModeFeature feature;
    private ReadModeState state = ReadModeState.READMODE_NONE;
    private String url;
    private ReadModeSite site;
    private boolean scrollDetected;
    private String pvCount;
    private String topPvCount;
    private int visibleScrollY;
    private int visiblePageNum;
    /**
     * Page height as reported; it is 0 until set and again after reset.
     */
    private int pageHeight;
    /**
     * Whether scrolls to the top and to the bottom should be watched; both start false and reset
     * clears them.
     */
    private boolean needDetectScrollTop;
    private boolean needDetectScrollBottom;

    public ReadModeModel(BdReadModeFeature feature) {
        this.feature = feature;
    }

    /** Back to the state before any detection. */
    public void reset() {
        // url and site are not cleared here, so a reset model still names its page and site. Ints
        // go to 0, strings to null and flags to false.
        state = ReadModeState.READMODE_NONE;
        scrollDetected = false;
        pvCount = null;
        topPvCount = null;
        visibleScrollY = 0;
        visiblePageNum = 0;
        pageHeight = 0;
        needDetectScrollTop = false;
        needDetectScrollBottom = false;
    }

    public ReadModeState getState() {
        return state;
    }

    public void setState(ReadModeState state) {
        this.state = state;
    }

    public boolean isInitialState() {
        return state == ReadModeState.READMODE_NONE;
    }

    public boolean isParsing() {
        return state == ReadModeState.READMODE_JS_PARSING;
    }

    public boolean isDetected() {
        return state == ReadModeState.READMODE_DETECTED;
    }

    public boolean isNotDetected() {
        return state == ReadModeState.READMODE_NOT_DETECT;
    }

    public boolean isTagException() {
        return state == ReadModeState.READMODE_TAG_EXCEPTION;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ReadModeSite getSite() {
        return site;
    }

    /**
     * The site may be null, as when the page's host is not in the registry's site list.
     */
    public void setSite(ReadModeSite site) {
        this.site = site;
    }

    public boolean isScrollDetected() {
        return scrollDetected;
    }

    public void setScrollDetected(boolean scrollDetected) {
        this.scrollDetected = scrollDetected;
    }

    public String getPvCount() {
        return pvCount;
    }

    public void setPvCount(String pvCount) {
        this.pvCount = pvCount;
    }

    public String getTopPvCount() {
        return topPvCount;
    }

    public void setTopPvCount(String topPvCount) {
        this.topPvCount = topPvCount;
    }

    public int getVisibleScrollY() {
        return visibleScrollY;
    }

    public void setVisibleScrollY(int visibleScrollY) {
        this.visibleScrollY = visibleScrollY;
    }

    public int getVisiblePageNum() {
        return visiblePageNum;
    }

    public void setVisiblePageNum(int visiblePageNum) {
        this.visiblePageNum = visiblePageNum;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public boolean isNeedDetectScrollTop() {
        return needDetectScrollTop;
    }

    public void setNeedDetectScrollTop(boolean needDetectScrollTop) {
        this.needDetectScrollTop = needDetectScrollTop;
    }

    public boolean isNeedDetectScrollBottom() {
        return needDetectScrollBottom;
    }

    public void setNeedDetectScrollBottom(boolean needDetectScrollBottom) {
        this.needDetectScrollBottom = needDetectScrollBottom;
    }
}
