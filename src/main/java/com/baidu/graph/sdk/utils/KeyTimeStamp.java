package com.baidu.graph.sdk.utils;

import com.baidu.graph.sdk.log.LogContents;

import java.util.LinkedHashMap;
import java.util.Map;

/** Times of the key steps of one search (click, upload, translate), sent with the upload. */
public class KeyTimeStamp {
    public enum KeyTimeStampType {
        INDISTINCTCLICK, STARTUPLOAD, STOPUPLOAD, STARTTRANSLATESOLE, STOPTRANSLATESOLE
    }

    /**
     * Keeps the order of the first recording. Recording a type again updates its time but keeps
     * its place.
     */
    private final Map<KeyTimeStampType, Long> mTimes = new LinkedHashMap<>();

    /** Starts a new search: the times of the last one are dropped. */
    public synchronized void initKtsStamp() {
        mTimes.clear();
    }

    public synchronized void recoreKeyTime(KeyTimeStampType type) {
        mTimes.put(type, System.currentTimeMillis());
    }

    /** The recorded steps as "type:time" pairs joined by '_', e.g. "STARTUPLOAD:1700000000000". */
    public synchronized String getUploadKts() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<KeyTimeStampType, Long> e : mTimes.entrySet()) {
            if (sb.length() > 0) {
                sb.append('_');
            }
            // The value is epoch milliseconds.
            sb.append(e.getKey().name()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    /** Milliseconds from the SDK's start to now, or null when the start was not recorded. */
    public String getPulginTimeTime() {
        // A start time of zero or below means it was never recorded.
        if (LogContents.mStartTime <= 0) {
            return null;
        }
        return String.valueOf(System.currentTimeMillis() - LogContents.mStartTime);
    }
}
