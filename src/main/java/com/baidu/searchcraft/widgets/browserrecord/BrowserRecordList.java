/*
 * Keeps browsing-history records as a list of sections, each a list of SearchHistory, and maps a
 * flat row position onto them by walking the sections and subtracting each section's size.
 * addRecords first rewrites each record's URL through the favicon mapping for its host. It then
 * appends the new sections, merging the first incoming section into the last stored one when their
 * first records share a source. getRecord, isSectionHeader, getSectionIndex and
 * getPositionInSection all use the same walk, so they agree with each other as long as groups is
 * not changed between calls. getOldestTimeMillis reads the last record of the last section, which
 * the activity uses as the cursor for the next page.
 */
package com.baidu.searchcraft.widgets.browserrecord;

import android.text.TextUtils;

import com.baidu.browser.net.WebAddress;
import com.baidu.searchcraft.browser.favicon.FaviconMapping;
import com.baidu.searchcraft.model.entity.SearchHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * group list for browser record data.
 * Data structure is like a 2D array, we should convert a position  to (item, section) coordinate
 */
public class BrowserRecordList {

    /**
     * Sections in display order. Inner lists are changed in place by the merge in addRecords and
     * by removeRecord, so they must be mutable. Null sections are skipped by every position
     * lookup.
     */
    List<List<? extends SearchHistory>> groups;

    public BrowserRecordList() {
        this.groups = new ArrayList<>();
    }

    /**
     * when new record data is loaded, call this with a list of sections, every section is a list too
     */
    public void addRecords(List<? extends List<? extends com.baidu.searchcraft.model.entity.SearchHistory>> sections) {
        // The early return also protects sections.get(0) further down, which needs at least one
        // incoming section.
        if (sections == null || sections.isEmpty()) {
            return;
        }

        for(List<? extends SearchHistory> section : sections) {
            for(SearchHistory record : section) {
                // Records with an empty URL keep it. For the others, the host is parsed from the
                // URL and the URL is replaced by whatever FaviconMapping resolves for that host. A
                // RuntimeException from parsing or resolving is printed, and the record keeps its
                // original URL.
                if(!TextUtils.isEmpty(record.getUrl()) ) {
                    try {
                        WebAddress mAddress = new WebAddress(record.getUrl());
                        record.setUrl(FaviconMapping.instance.resolveFavicon(mAddress.getHost(), record.getUrl()));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // On the first load the sections are taken as they come, with no merge check.
        if (this.groups.isEmpty()) {
            this.groups.addAll(sections);
        } else {
            // if section's source name is same, merge this section to origin list, otherwise just append all.
            List<? extends SearchHistory> oldLastSection =  this.groups.get(this.groups.size()-1);
            // This needs the stored last section to be non-empty. removeRecord drops a section as
            // soon as it becomes empty, which keeps that true between loads.
            SearchHistory oldRecord = oldLastSection.get(0);

            List<? extends SearchHistory> newFirstSection =  sections.get(0);
            SearchHistory newRecord = newFirstSection.get(0);
            // Sources are compared with equals on the stored record, so its source must be
            // non-null. Example: stored [A(3 records)], incoming [A(2), B(4)] with the same source
            // A gives [A(5), B(4)]; with a different source it gives [A(3), A'(2), B(4)].
            if(!oldRecord.getSource().equals(newRecord.getSource())) {
                // If source is not equal, just add
                this.groups.addAll(sections);
            } else {
                // Combine first section of sections to last section of origin
                List<? extends SearchHistory> combined = oldLastSection;
                ((List) combined).addAll(sections.get(0));
                // Add the remaining sections to origin list

                for (int i=1;i < sections.size(); i++) {
                    // Starts at index 1 because section 0 was already merged into the stored last
                    // section.
                    this.groups.add(sections.get(i));
                }
            }
        }
    }

    /**
     * @brief  return how many records in list.
     */
    public int getRecordCount() {
        // Sum of all section sizes, with null sections counting as zero; the adapter uses it as
        // its item count.
        int recordCount = 0;
        if (!this.groups.isEmpty()) {
            for (java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList : this.groups) {
                if (sectionList != null) {
                    recordCount += sectionList.size();
                }
            }
        }
        return recordCount;
    }

    /**
     * get the record at @position.
     */
    public com.baidu.searchcraft.model.entity.SearchHistory getRecord(int position) {
        // A negative position, such as RecyclerView's no-position value of -1, yields null instead
        // of an index error.
        if (position < 0) {
            return null;
        }
        int sectionsCount = this.groups.size();
        // Walks the sections, subtracting each size until the position fits. Example with sizes
        // [3, 2] and position 4: 4 is not below 3, so it becomes 1; 1 is below 2, so the second
        // record of section 1 is returned. Position 5 runs past both sections and falls through to
        // null.
        for (int i = 0; i < sectionsCount; i++) {
            java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList = this.groups.get(i);
            if (sectionList != null) {
                if (position < sectionList.size()) {
                    return sectionList.get(position);
                } else {
                    position -= sectionList.size();
                }
            }
        }
        return null;
    }

    /**
     * return if @position is a section's header.
     */
    public boolean isSectionHeader(int position) {
        if (position < 0) {
            return false;
        }

        int sectionCount = this.groups.size();
        for (int i = 0; i < sectionCount; i++) {
            // The position is tested for zero at the start of each section, so true means the row
            // is the first one in some section. With sizes [3, 2], position 3 reduces to 0 at
            // section 1 and returns true. Position 5 ends the loop and returns false.
            if (position == 0) {
                return true;
            }
            java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList = this.groups.get(i);
            if (sectionList != null) {
                if (position < sectionList.size()) {
                    return false;
                } else {
                    position -= sectionList.size();
                }
            }
        }

        return false;
    }

    /**
     * return section Index and position In section, if any query failed, return -1.
     */
    public int getSectionIndex(int position) {
        // Same walk as getRecord, but it returns the index of the section the position falls in,
        // or -1 if the position is negative or past the last record.
        if (position < 0) {
            return -1;
        }

        int sectionsCount = this.groups.size();
        for (int i = 0; i < sectionsCount; i++) {
            java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList = this.groups.get(i);
            if (sectionList != null) {
                if (position < sectionList.size()) {
                    return i;
                } else {
                    position -= sectionList.size();
                }
            }
        }
        return -1;
    }

    /**
     * Same walk, returning the remainder left after the earlier sections are subtracted. With
     * sizes [3, 2], position 4 gives 1; out of range gives -1.
     */
    public int getPositionInSection(int position) {
        if (position < 0) {
            return -1;
        }

        int sectionsCount = this.groups.size();
        for (int i = 0; i < sectionsCount; i++) {
            java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList = this.groups.get(i);
            if (sectionList != null) {
                if (position < sectionList.size()) {
                    return position;
                } else {
                    position -= sectionList.size();
                }
            }
        }
        return -1;
    }

    /**
     * get section title
     */
    public String getSectionTitle(int sectionIndex) {
        // Out-of-range indexes give null, and RecordSectionDecoration then draws no header text.
        if (sectionIndex < 0 || sectionIndex >= this.groups.size()) {
            return null;
        }

        String title = null;
        java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList = this.groups.get(sectionIndex);
        // The section title is the source of the section's first record. It is null for an empty
        // section or a null first record.
        if (sectionList != null && !sectionList.isEmpty()) {
            SearchHistory headerRecord = sectionList.get(0);
            title = headerRecord == null ? null : headerRecord.getSource();
        }
        return title;
    }

    /**
     * return current time in millis
     */
    private long currentTimeMillis() {
        // Current wall-clock time, used as the fallback when there is no record to read a
        // timestamp from.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long currentTimeMillis = cal.getTimeInMillis();
        return currentTimeMillis;
    }

    /**
     * get oldest record's timestamp
     */
    public long getOldestTimeMillis() {
        // With no records the result is the current time, the same cursor the activity uses for
        // its first page.
        long oldestTime = currentTimeMillis();
        if (this.groups == null || this.groups.isEmpty()) {
            return oldestTime;
        }

        java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> lastList = this.groups.get(this.groups.size()-1);
        if (lastList != null && !lastList.isEmpty()) {
            // Takes the last record of the last section. Records appended by later pages land
            // after it, so this is the timestamp that loadMoreRecords pages back from.
            SearchHistory oldestRecord = lastList.get(lastList.size()-1);
            return (oldestRecord == null) ? oldestTime : oldestRecord.getTimestamp();
        } else {
            return oldestTime;
        }
    }

    /**
     * called when a record is deleted in list.
     */
    public void removeRecord(int position) {
        // Both lookups walk the same sections, so for an in-range position they point at the same
        // record. A -1 from either means the position is out of range.
        int sectionIndex = getSectionIndex(position);
        int itemIndex = getPositionInSection(position);

        if (sectionIndex < 0 || itemIndex < 0 || sectionIndex >= this.groups.size()) {
            return;
        }

        java.util.List<? extends com.baidu.searchcraft.model.entity.SearchHistory> sectionList = this.groups.get(sectionIndex);

        if (sectionList == null || itemIndex >= sectionList.size()) {
            return;
        } else {
            // Removal is by index through the wildcard list, so the inner list must support
            // remove.
            sectionList.remove(itemIndex);

            // if section is empty after remove this item, remove the whole section
            if (sectionList.isEmpty()) {
                // Dropping the empty section shifts later section indexes down by one and keeps
                // the get(0) calls in addRecords and getSectionTitle from seeing an empty section.
                this.groups.remove(sectionIndex);
            }
        }
    }

    /**
     * called when delete all browser records.
     */
    public void clearRecords() {
        // Only the in-memory sections are cleared; the activity calls this after the database
        // delete succeeds.
        this.groups.clear();
    }
}
