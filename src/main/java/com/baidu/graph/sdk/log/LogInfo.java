/*
 * Models one stored log row: the annotations name its table and its id field. The row carries the
 * info text, a millisecond timestamp kept as a string, and three spare extension strings, all read
 * and written through plain accessors.
 */
package com.baidu.graph.sdk.log;

import com.baidu.graph.sdk.opensource.afinal.annotation.sqlite.Id;
import com.baidu.graph.sdk.opensource.afinal.annotation.sqlite.Table;

/**
 * 日志信息
 */
@Table(name = "log_info")
public final class LogInfo {
    @Id
    private int id;
    private String info;

    /**
     * 此处生成的是一个时间戳的数字字符串
     */
    private String timeStamp;

    /**
     * 扩展属性  1
     */
    private String ext1;

    /**
     * 扩展属性  2
     */
    private String ext2;

    /**
     * 扩展属性  3
     */
    private String ext3;

    /**
     * Leaves every field at its default, so timeStamp stays null until it is set.
     */
    public LogInfo() {
    }

    /**
     * Stamps the row with the current epoch milliseconds as decimal text; for example, 1500 ms
     * becomes "1500".
     */
    public LogInfo(String info) {
        this.info = info;
        timeStamp = Long.toString(System.currentTimeMillis());
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    /**
     * String fields are quoted and null ones print as null, for example info='null'.
     */
    @Override
    public String toString() {
        return "LogInfo{" +
                "id=" + id +
                ", info='" + info + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                '}';
    }
}
