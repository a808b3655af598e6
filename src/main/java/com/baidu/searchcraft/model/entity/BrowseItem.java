/*
 * SSBrowseFavoriteDao stores this bean in table SSBROWSE_FAVORITE, with one column for each field
 * from id to duration. SSBaseDao reads and writes those fields by reflection under their exact
 * names. The class is also Java-serializable, and because checked is transient it is left out of
 * that serialized form too.
 */
package com.baidu.searchcraft.model.entity;

/**
 * A favourite page of a user.
 */
public class BrowseItem implements java.io.Serializable {

    /**
     * Null for a new item; insertion fills it with the row id, and while it is null hasKey reports
     * false, so the item has no key for updates or deletes.
     */
    private Long id;
    private String url;
    private String title;
    private String icon;
    private Long itemId;
    private String userId;
    /**
     * Mapped to a column named INDEX. createTable wraps column names in double quotes, which lets
     * this SQL keyword stand as a name there.
     */
    private Long index;
    private Integer isDelete;
    private Integer isSynToServer;
    private Long duration;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getIsSynToServer() {
        return isSynToServer;
    }

    public void setIsSynToServer(Integer isSynToServer) {
        this.isSynToServer = isSynToServer;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /** Ticked in the favourites screen's edit mode; not stored. */
    private transient boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
