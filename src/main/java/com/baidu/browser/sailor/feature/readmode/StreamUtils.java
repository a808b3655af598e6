/*
 * Reads an input stream fully into a String, and offers a logging hook that does nothing.
 */
package com.baidu.browser.sailor.feature.readmode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * The body is empty, so the text is discarded.
     */
    public static void logText(String text) {
    }

    public static String readStream(InputStream inputStream) throws IOException {
        // Null input gives null rather than an empty string.
        if (inputStream == null) {
            return null;
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // a read error keeps whatever was read before it
            } finally {
                // Only the byte buffer is closed; the caller keeps ownership of inputStream.
                bos.close();
            }
            // toString decodes with the platform default charset, so the result for multibyte text
            // depends on that setting.
            return bos.toString();
        }
    }
}
