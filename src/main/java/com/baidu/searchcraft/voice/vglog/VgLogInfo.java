package com.baidu.searchcraft.voice.vglog;

/**
 * One stored voice log row: the log's JSON text and its upload level (1 uploads first).
 */
public class VgLogInfo {
    /**
     * The public constructor leaves id at 0.
     */
    private int id;
    private String info;
    private int level;

    private VgLogInfo() {
    }

    public VgLogInfo(String info, int level) {
        this.info = info;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }
}
