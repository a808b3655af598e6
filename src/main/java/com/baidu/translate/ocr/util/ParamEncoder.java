/*
 * Builds query values and file names: URL-encoding in UTF-8, and an MD5 hex digest.
 */
package com.baidu.translate.ocr.util;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class ParamEncoder {
    /** URL-encodes a query value (UTF-8). */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the raw value is returned unencoded.
            return value;
        }
    }

    /** MD5 hex of the text, usable as a file name. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask and %02x give two lowercase digits per byte: -1 becomes "ff" and 5
                // becomes "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback is a decimal hashCode, so it looks different from the 32-digit hex
            // result.
            return String.valueOf(text.hashCode());
        }
    }
}
