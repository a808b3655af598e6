package com.baidu.searchcraft.model.entity;

/**
 * An ad-filter rule: the host (key) and an element selector (value).
 */
public class KeyValuePair {

    /**
     * Boxed, so the id can be null, as for a rule not yet stored.
     */
    private Long id;
    private String key;
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
