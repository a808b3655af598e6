/*
 * Copies text to the system clipboard as a plain-text clip labelled "ocr", and does nothing when
 * the clipboard service is unavailable.
 */
package com.baidu.translate.ocr.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("ocr", text));
        }
    }
}
