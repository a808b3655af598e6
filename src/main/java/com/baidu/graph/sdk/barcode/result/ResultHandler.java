/*
 * Holds static result actions only, with a private constructor that blocks instances. Copying
 * stores the text as a plain-text clip with no label. It does nothing when no clipboard service is
 * returned.
 */
package com.baidu.graph.sdk.barcode.result;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Actions on a scanned result. */
public final class ResultHandler {
    private ResultHandler() {
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
