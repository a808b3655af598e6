/*
 * Reports whether a path names an existing regular file; null or a directory gives false.
 */
package com.baidu.ar.util;

import java.io.File;

public class FileUtils {

    public static boolean existsFile(String path) {
        return path != null && new File(path).isFile();
    }
}
