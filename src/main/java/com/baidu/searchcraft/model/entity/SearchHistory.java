/*
 * Plain holder for one browse-history entry. It carries a keyword, the page's title and URL, a
 * source string, and Long timestamp and duration values, each reached through a getter/setter pair
 * that does no checks.
 */
package com.baidu.searchcraft.model.entity;

/**
 * A visited page in the browse history; source is its day.
 */
public class SearchHistory {

    /**
     * Boxed, so it may be null. Every field here starts as null and stays null until its setter is
     * called.
     */
    private Long id;
    private String keyword;
    private String title;
    private String url;
    private String source;
    /**
     * timestamp and duration are boxed Longs that stay null until set, so a caller that unboxes
     * them must check for null first.
     */
    private Long timestamp;
    private Long duration;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
