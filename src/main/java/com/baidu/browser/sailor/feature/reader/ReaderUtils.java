/*
 * Static helpers that slice text around marker strings, plus debug logging under the "Reader" tag.
 */
package com.baidu.browser.sailor.feature.reader;

import com.baidu.browser.core.util.BdLog;

/** 
 * String and log helpers for the reader.
 */
public final class ReaderUtils {

    /**
     * Takes the text after the last aPre and cuts it at the first aNext after that point; for
     * example, ("a[x]b[y]c", "[", "]") gives "y". It returns null for empty text or a missing
     * aPre, and returns everything after aPre when aNext is absent.
     */
    public static String extractBetween(String aText, String aPre, String aNext) {
        String result = null;
        if (aText != null && aText.length() > 0) {
            int start = aText.lastIndexOf(aPre);
            if (start != -1) {
                start += aPre.length();
                result = aText.substring(start);
                if (result != null && result.length() > 0) {
                    int end = result.indexOf(aNext);
                    if (end != -1) {
                        result = result.substring(0, end);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Keeps the text up to the end of the last aTail and from the first aHead onward, with
     * aReplaced between them; for example, ("<a>old<b>", "<a>", "<b>", "new") gives "<a>new<b>".
     * aHead is searched from the start of aText. Without aHead, everything after aTail is
     * replaced; without aTail, the text comes back unchanged.
     */
    public static String replaceAfterMarker(String aText, String aTail, String aHead, String aReplaced) {
        String result = null;
        if (aText != null && aText.length() > 0) {
            result = aText;
            int start = aText.lastIndexOf(aTail);
            if (start != -1) {
                start += aTail.length();
                int end = aText.indexOf(aHead);
                if (end != -1) {
                    result = aText.substring(0, start) + aReplaced + aText.substring(end);
                } else {
                    result = aText.substring(0, start) + aReplaced;
                }
            }
        }

        return result;
    }

    /**
     * The method name that gets logged is taken from index 2 of a stack trace captured inside this
     * method.
     */
    public static void logDebug(final String msg) {
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();

        String tag = "Reader";
        BdLog.d(tag, "[" + stackElements[2].getMethodName() + "] " + msg);
    }

}
