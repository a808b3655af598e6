package com.baidu.searchcraft.model.entity;

/**
 * A search word in the search history.
 */
public class UserSettings {

    /**
     * SSSearchHistoryDao finds these fields by name. Renaming one breaks its construction.
     */
    private Long id;
    private String key;
    /**
     * A NULL LEVEL reads back as null, not 0.
     */
    private Integer level;
    private Long timestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /** Level of an entry that names an official site; the search-history panel opens its officialUrl. */
    public static final int VALUE_ON = 1;

    /** Site address of an official-site entry; kept in memory only. */
    private String officialUrl;

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }
}
