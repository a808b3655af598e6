/*
 * Holds the numeric download status codes, 1 through 5, which the static initializer assigns once.
 * Static getters hand them out so callers can compare a status value against them.
 */
package com.baidu.searchcraft.download.entity;

public final class DownloadStatus {

    /**
     * 下载状态常量
     */

    private static int statusWaiting;           //状态1 等待中
    private static int statusDownloading;       //状态2  下载中
    private static int statusPaused;            //状态3  暂停
    private static int statusCompleted;         //状态4  完成
    private static int statusFailed;            //状态5  失败

    private static final int viewTypeNormal;

    private static final int viewTypeHeader;

    static {
        viewTypeNormal = 1;
        viewTypeHeader = 2;

        statusWaiting = 1; // 等待中
        statusDownloading = 2; // 下载中
        statusPaused = 3; // 暂停
        statusCompleted = 4; // 完成
        statusFailed = 5; // 失败
    }


    public static final int getStatusWaiting() {
        return statusWaiting;
    }

    public static final int getStatusDownloading() {
        return statusDownloading;
    }

    public static final int getStatusPaused() {
        return statusPaused;
    }

    public static final int getStatusCompleted() {
        return statusCompleted;
    }

    public static final int getStatusFailed() {
        return statusFailed;
    }



}
