/*
 * Reads a whole stream into a UTF-8 string in 4 KB chunks and closes the stream it was given, even
 * on failure; a null stream or any read error gives null.
 */
package com.baidu.graph.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static String streamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        } catch (Exception e) {
            return null;
        } finally {
            Utility.closeSafely(in);
        }
    }
}
