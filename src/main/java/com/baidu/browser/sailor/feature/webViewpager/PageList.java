/*
 * Keeps the ordered list of page views the pager shows. Lookup and insertion are bounds-checked,
 * and snapshots are released on every page except the current one.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import java.util.LinkedList;
import java.util.List;

public class PageList {

    private List<PageView> pages = new LinkedList<PageView>();

    public int getPageCount() {
        return pages.size();
    }

    /**
     * Returns null instead of throwing for an index below zero or at or past the count.
     */
    public PageView getPage(int index) {
        if (index >= 0 && index < getPageCount()) {
            return pages.get(index);
        }
        return null;
    }

    public boolean addPage(PageView aPage, int index) {

        boolean tmpReturn = false;

        if (aPage != null) {
            try {
                // An out-of-range index makes the list throw; the exception is caught and reported
                // as false, and the list is left unchanged. A null page also gives false.
                pages.add(index, aPage);
                tmpReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return tmpReturn;
    }

    public void updateCovers(int currentItem) {
        if (pages != null) {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                PageView aPage = pages.get(i);
                // Passes true, which asks the snapshot view to recycle its bitmap, for every page
                // except currentItem. For example, with three pages and currentItem 1, pages 0 and
                // 2 recycle and page 1 only drops its reference.
                aPage.releaseSnapshot(currentItem != i);
            }
        }
    }

}
