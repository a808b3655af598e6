/*
 * Stream helpers: a copy through an 8 KB buffer, and a close that swallows IOException.
 */
package com.baidu.ar.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads until the end of the stream; neither stream is flushed or closed here, which stays
        // with the caller.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
