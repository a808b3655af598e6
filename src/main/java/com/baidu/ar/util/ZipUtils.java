/*
 * Closes a ZipFile if there is one and ignores any IOException from the close.
 */
package com.baidu.ar.util;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void closeZipFile(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
