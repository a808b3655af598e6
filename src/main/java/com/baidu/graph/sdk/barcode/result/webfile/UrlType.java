package com.baidu.graph.sdk.barcode.result.webfile;

/**
 * What a scanned url points at: a file name, its category (FileClassifyHelper's, 5 for a cloud
 * share, 7 for a folder, -1 for a web page or unknown), whether it is a cloud share, and a direct
 * download link when one is known.
 */
public final class UrlType {
    private final String fileName;
    private final int category;
    private final boolean cloud;
    private final String url;
    private final String downloadLink;

    public UrlType(String fileName, int category, boolean cloud, String url) {
        this(fileName, category, cloud, url, null);
    }

    public UrlType(String fileName, int category, boolean cloud, String url, String downloadLink) {
        this.fileName = fileName;
        this.category = category;
        this.cloud = cloud;
        this.url = url;
        this.downloadLink = downloadLink;
    }

    public String getFileName() {
        return fileName;
    }

    public int getCategory() {
        return category;
    }
}
