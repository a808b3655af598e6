/*
 * Extracts each entry of a zip archive into a target directory and returns whether every entry was
 * written without an I/O error. Before anything is written, each entry's canonical path must equal
 * the target directory or lie inside it. The first failure is logged, the result is set to false
 * and the loop stops. Per-entry streams are closed in the inner finally, and the archive is closed
 * in the outer one.
 */
package com.baidu.searchcraft.library.utils.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.baidu.searchcraft.library.utils.log.Logger;

/**
 * 解压缩工具类
 */
public final class ZipUtils {
    /**
     * Returns false if the archive cannot be opened or any entry fails; entries extracted before
     * the failure stay on disk.
     */
    public static boolean unzip(String zipFilePath, String targetPath) {
        boolean flag = true;
        int BUFFER = 1024;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration e = zipFile.entries();
            ZipEntry zipEntry = null;

            File mkdir = new File(targetPath);
            mkdir.mkdirs();
            // The canonical form resolves ".." and links, so the prefix test in the loop compares
            // resolved paths on both sides.
            String targetCanonicalPath = mkdir.getCanonicalPath();

            while (e.hasMoreElements()) {
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    zipEntry = (ZipEntry) e.nextElement();
                    String entryName = zipEntry.getName();

                    // 拒绝解压到目标目录之外的条目
                    String entryPath = new File(targetPath, entryName).getCanonicalPath();
                    // Example: with target "/data/out", the entry "../x.txt" resolves to
                    // "/data/x.txt" and fails both tests. Appending the separator stops a sibling
                    // such as "/data/out2/x" from passing the prefix test.
                    if (!entryPath.equals(targetCanonicalPath)
                            && !entryPath.startsWith(targetCanonicalPath + File.separator)) {
                        throw new IOException("Zip entry outside target dir: " + entryName);
                    }

                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // A directory entry's name ends with "/", so this removes that last
                        // character; "img/icons/" becomes "img/icons".
                        name = name.substring(0, name.length() - 1);
                        File f = new File(targetPath, name);
                        f.mkdirs();
                    } else {
                        // Parent folders are created for names split by either backslash or slash,
                        // so the FileOutputStream below has an existing parent; a name containing
                        // both runs both branches.
                        if (entryName.lastIndexOf("\\") != -1) {
                            File dir = new File(targetPath,
                                    entryName.substring(0,
                                    entryName.lastIndexOf("\\")));
                            dir.mkdirs();
                        }
                        if (entryName.lastIndexOf("/") != -1) {
                            File dir = new File(targetPath,
                                    entryName.substring(0,
                                    entryName.lastIndexOf("/")));
                            dir.mkdirs();
                        }
                        File f = new File(targetPath, zipEntry.getName());

                        is = zipFile.getInputStream(zipEntry);

                        fos = new FileOutputStream(f);
                        int readSize;
                        byte[] buffer = new byte[BUFFER];

                        while ((readSize = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, readSize);
                        }
                        fos.flush();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.error("ZipUtils", "UnZip Error", ex);
                    flag = false;
                    break;
                } finally {
                    // Also runs for directory entries, where both streams are still null.
                    IoUtils.closeQuietly(is, fos);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Logger.error("ZipUtils", "UnZip Error", ex);
            flag = false;
        } finally {
            // Also runs when the ZipFile constructor threw, with zipFile still null.
            IoUtils.closeZipFile(zipFile);
        }
        return flag;
    }
}
