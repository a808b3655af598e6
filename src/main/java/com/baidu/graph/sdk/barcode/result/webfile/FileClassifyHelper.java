/*
 * Turns a url or path into a suffix, then turns the suffix into a numeric category. Categories are
 * plain int constants with gaps at 5 and 7. The suffix lists are disjoint, so the order of the
 * checks never changes the answer.
 */
package com.baidu.graph.sdk.barcode.result.webfile;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/** Sorts file names by suffix into the categories that the web-file result shows. */
public final class FileClassifyHelper {
    public static final int CATEGORY_OTHER = 0;
    public static final int CATEGORY_VIDEO = 1;
    public static final int CATEGORY_AUDIO = 2;
    public static final int CATEGORY_IMAGE = 3;
    public static final int CATEGORY_DOCUMENT = 4;
    public static final int CATEGORY_APK = 6;
    public static final int CATEGORY_ZIP = 8;

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "rmvb", "wmv", "m3u8");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "amr", "ogg", "flac", "m4a", "wma");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "gz", "tar");

    private FileClassifyHelper() {
    }

    /** The suffix after the last '.' of the last path segment, "" when there is none. */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Cutting at the last slash keeps dots in folder names out of the suffix: dir.v2/readme
        // gives readme, and then an empty suffix.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only the text after the final dot counts: movie.tar.gz gives gz, and a name ending in a
        // dot gives an empty suffix.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Matching is exact and case-sensitive, so MP4 or a null suffix falls to CATEGORY_OTHER.
     */
    public static int getCategory(String suffix) {
        if (VIDEO.contains(suffix)) {
            return CATEGORY_VIDEO;
        } else if (AUDIO.contains(suffix)) {
            return CATEGORY_AUDIO;
        } else if (IMAGE.contains(suffix)) {
            return CATEGORY_IMAGE;
        } else if (DOCUMENT.contains(suffix)) {
            return CATEGORY_DOCUMENT;
        } else if ("apk".equals(suffix)) {
            return CATEGORY_APK;
        } else if (ZIP.contains(suffix)) {
            return CATEGORY_ZIP;
        }
        return CATEGORY_OTHER;
    }
}
