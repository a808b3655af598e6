/*
 * Computes MD5 digests as lower-case hex strings, for a byte array or for a file read in 8 KB
 * chunks, returning null on failure.
 */
package com.baidu.graph.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class MD5Utils {
    private MD5Utils() {
    }

    public static String toMd5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex MD5 of a file, or null when it can't be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file; the digest is fed only the bytes actually read.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            Utility.closeSafely(in);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into 0..255 and %02x pads it, so byte -1
            // becomes "ff" and 5 becomes "05", giving 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
