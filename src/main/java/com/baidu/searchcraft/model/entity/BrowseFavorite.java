/*
 * SSResourceConfigDao stores this bean in table SSRESOURCE_CONFIG. SSBaseDao finds each field
 * through reflection by the name its Property gives, so renaming a field without the matching
 * Property makes the DAO constructor throw DaoException. All fields are boxed, so a null field is
 * written as SQL NULL and a NULL column reads back as null.
 */
package com.baidu.searchcraft.model.entity;

/**
 * A server config resource file: key (description), version (category), type (sortOrder), group (visits), download url, md5 and local path (title).
 */
public class BrowseFavorite {

    /**
     * Null until the entity is inserted, when SSBaseDao writes the new row id here; the DAO uses
     * it as the key.
     */
    private Long id;
    private String description;
    private String category;
    private Integer sortOrder;
    private Integer visits;
    private String group;
    private String url;
    private String icon;
    private String md5;
    /**
     * Kept as 0 or 1 in an INTEGER column and read back as true for any nonzero value.
     */
    private Boolean pinned;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getVisits() {
        return visits;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
