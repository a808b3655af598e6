/*
 * Holds what one row of the download list shows. The id is fixed at construction; the icon,
 * status, title, downloaded and total sizes, selection flag, local URL and MIME type can be
 * changed in place through setters. Equality, hashing and the text form all cover the same nine
 * fields, so two entities match only when every field matches.
 */
package com.baidu.searchcraft.download.entity;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;

/**
 * 下载列表界面展示用的数据实体
 */
public final class DownloadUIEntity {
    /**
     * This is the only field without a setter. The constructor sets it once, and it takes part in
     * equals and hashCode.
     */
    private final long Id;
    private Drawable icon;
    /**
     * The status is a boxed Integer, so it may be null. equals treats two nulls as equal, and
     * hashCode counts a null as 0.
     */
    private Integer status;
    private String title;
    private long downloadedSize;
    private long totalSize;
    private boolean selected;
    private String localUrl;
    private String mimeType;

    public DownloadUIEntity(long id, Drawable icon, Integer status, String title, long downloadedSize, long totalSize, boolean selected, String localUrl, String mimeType) {
        this.Id = id;
        this.icon = icon;
        this.status = status;
        this.title = title;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.selected = selected;
        this.localUrl = localUrl;
        this.mimeType = mimeType;
    }

    public final long getId() {
        return this.Id;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Drawable getIcon() {
        return this.icon;
    }
    public final Integer getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public final long getDownloadedSize() {
        return this.downloadedSize;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    /**
     * A reference to the same object returns true at once. Otherwise each field is compared only
     * while all earlier fields matched, and break out of the labelled block leads to the true
     * return. A mismatch, or an argument that is null or of another type, falls through to the
     * false return.
     */
    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this != other) {
            compare: {
                if (other instanceof DownloadUIEntity) {
                    DownloadUIEntity entity = (DownloadUIEntity)other;
                    boolean equal;
                    if (this.Id == entity.Id) {
                        equal = true;
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        // This comparison is null-safe: two nulls match, and a single null does
                        // not. When both are set, the icon's own equals decides.
                        equal = Intrinsics.areEqual(this.icon, entity.icon);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual(this.status, entity.status);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual((Object)this.title, (Object)entity.title);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        if (this.downloadedSize == entity.downloadedSize) {
                            equal = true;
                        } else {
                            equal = false;
                        }
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        if (this.totalSize == entity.totalSize) {
                            equal = true;
                        } else {
                            equal = false;
                        }
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        if (this.selected == entity.selected) {
                            equal = true;
                        } else {
                            equal = false;
                        }
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual((Object)this.localUrl, (Object)entity.localUrl);
                    } else {
                        equal = false;
                    }

                    if (equal) {
                        equal = Intrinsics.areEqual((Object)this.mimeType, (Object)entity.mimeType);
                    } else {
                        equal = false;
                    }

                    // break skips the false return inside the block, so control reaches result =
                    // true below it.
                    if (equal) {
                        break compare;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }


    /**
     * Folds the same fields that equals compares, in the same order, multiplying by 31 between
     * steps and letting int arithmetic wrap. Entities that are equal therefore get equal hashes.
     * Because mutable fields are included, any setter call changes the hash.
     */
    @Override
    public int hashCode() {
        long id = this.Id;
        // The long is folded into an int by xoring its high and low halves, as Long.hashCode does.
        // For example, id 4294967301 (2^32 + 5) shifted right gives 1; 5 xor 1 leaves low bits 4,
        // and that 4 is then multiplied by 31.
        int result = (int)(id ^ id >>> 32) * 31;
        Drawable icon = this.icon;
        result = (result + (icon != null ? icon.hashCode() : 0)) * 31;
        Integer status = this.status;
        result = (result + (status != null ? status.hashCode() : 0)) * 31;
        String title = this.title;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        long downloadedSize = this.downloadedSize;
        long totalSize = this.totalSize;
        result = ((result + (int)(downloadedSize ^ downloadedSize >>> 32)) * 31 + (int)(totalSize ^ totalSize >>> 32)) * 31;
        // A true selection flag adds 1, and false adds 0.
        result = (result + (this.selected ? 1 : 0)) * 31;
        String localUrl = this.localUrl;
        result = (result + (localUrl != null ? localUrl.hashCode() : 0)) * 31;
        String mimeType = this.mimeType;
        return result + (mimeType != null ? mimeType.hashCode() : 0);
    }

    /**
     * Lists all nine fields in declaration order. The icon appears through its own toString.
     */
    @Override
    public String toString() {
        return "DownloadUIEntity(Id=" + this.Id + ", icon=" + this.icon + ", status=" + this.status + ", title=" + this.title + ", downloadedSize=" + this.downloadedSize + ", totalSize=" + this.totalSize + ", selected=" + this.selected + ", localUrl=" + this.localUrl + ", mimeType=" + this.mimeType + ")";
    }

}
